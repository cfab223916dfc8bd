// Stand-in for the ngm.uicore game engine (not in the repository): a debug section laying its buttons out as
// tiles.
package com.bralevo.ngm.uicore.module.debug;

public class TiledDebugSection extends DebugSection {
    public TiledDebugSection(String title) {
        super(title);
    }
}
