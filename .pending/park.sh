#!/bin/bash
# Moves new (untracked) source files that don't compile into .pending/, until the build passes.
cd /work/wt-games
for i in $(seq 1 15); do
  rm -rf target/src-main target/classes
  mvn -B -o -q compile > /tmp/g-park.log 2>&1
  if ! grep -q "^\[ERROR\]" /tmp/g-park.log; then echo "compiles"; exit 0; fi
  bad=$(grep "^\[ERROR\].*\.\(kt\|java\)" /tmp/g-park.log | sed -E 's#.*target/src-main/##; s#[:\[ ].*##' | sort -u)
  moved=0
  for f in $bad; do
    src=src/main/java/$f
    if [ -f "$src" ] && [ -z "$(git ls-files "$src")" ]; then mkdir -p .pending/$(dirname $f); mv "$src" .pending/$f; moved=1; echo "parked $f"; fi
  done
  [ $moved = 0 ] && { echo "errors in tracked files:"; echo "$bad"; exit 1; }
done
