// Stand-in for the ngm.uicore game engine (not in the repository): a region whose children keep the
// positions they are given.
package com.bralevo.ngm.uicore.widget.parents;

public class Pane extends Region {
}
