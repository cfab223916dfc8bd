/*
 * Holds symbol transform settings: a disabled flag plus a nested set of locked-symbol delays and
 * behaviour flags. setup reads hyphenated keys and passes the locked-symbols object to the nested
 * config, which in turn overrides only the keys it finds.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.utils.Configurable;

public class SymbolsTransformConfig implements Configurable<JMObject<JMNode>> {

    private boolean disabled;
    /**
     * Created up front, so the getter never returns null even when no locked-symbols key is
     * configured; setup changes this instance in place.
     */
    private LockedSymbolsConfig lockedSymbolsConfig = new LockedSymbolsConfig();

    @Override
    public void setup(JMObject<JMNode> model) {
        if(model.contains("disabled")) {
            setDisabled(model.getBoolean("disabled", disabled));
        }
        if(model.contains("locked-symbols")) {
            // The value is cast to JMObject, so locked-symbols must be an object node.
            lockedSymbolsConfig.setup((JMObject<JMNode>) model.get("locked-symbols"));
        }
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public LockedSymbolsConfig getLockedSymbolsConfig() {
        return lockedSymbolsConfig;
    }

    /**
     * Locked-symbol settings: two delays that default to 0, spin-with-reel and
     * replace-reel-symbols that default to true, and lock-on-reel-stop that defaults to false.
     */
    public static class LockedSymbolsConfig implements Configurable<JMObject<JMNode>> {
        private int delayBetweenLock;
        private int delayBetweenUnlock;
        private boolean spinWithReel = true;
        private boolean replaceReelSymbols = true;
        private boolean lockOnReelStop;

        /**
         * Each key is applied only when present, with the current value passed as the fallback, so
         * absent keys keep the defaults above.
         */
        @Override
        public void setup(JMObject<JMNode> model) {
            if(model.contains("delay-between-lock")) {
                setDelayBetweenLock(model.getInt("delay-between-lock", delayBetweenLock));
            }
            if(model.contains("delay-between-unlock")) {
                setDelayBetweenUnlock(model.getInt("delay-between-unlock", delayBetweenUnlock));
            }
            if(model.contains("spin-with-reel")) {
                setSpinWithReel(model.getBoolean("spin-with-reel", spinWithReel));
            }
            if(model.contains("replace-reel-symbols")) {
                setReplaceReelSymbols(model.getBoolean("replace-reel-symbols", replaceReelSymbols));
            }
            if(model.contains("lock-on-reel-stop")) {
                setLockOnReelStop(model.getBoolean("lock-on-reel-stop", lockOnReelStop));
            }
        }

        public int getDelayBetweenLock() {
            return delayBetweenLock;
        }

        public void setDelayBetweenLock(int delayBetweenLock) {
            this.delayBetweenLock = delayBetweenLock;
        }

        public int getDelayBetweenUnlock() {
            return delayBetweenUnlock;
        }

        public void setDelayBetweenUnlock(int delayBetweenUnlock) {
            this.delayBetweenUnlock = delayBetweenUnlock;
        }

        public boolean isSpinWithReel() {
            return spinWithReel;
        }

        public void setSpinWithReel(boolean spinWithReel) {
            this.spinWithReel = spinWithReel;
        }

        public boolean isReplaceReelSymbols() {
            return replaceReelSymbols;
        }

        public void setReplaceReelSymbols(boolean replaceReelSymbols) {
            this.replaceReelSymbols = replaceReelSymbols;
        }

        public boolean isLockOnReelStop() {
            return lockOnReelStop;
        }

        public void setLockOnReelStop(boolean lockOnReelStop) {
            this.lockOnReelStop = lockOnReelStop;
        }
    }
}
