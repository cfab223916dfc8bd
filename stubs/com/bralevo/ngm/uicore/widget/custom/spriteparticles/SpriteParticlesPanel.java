// Stand-in for the ngm.uicore game engine (not in the repository): a panel holding sprite particle emitters.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles;

import com.bralevo.ngm.uicore.widget.parents.Panel;

public class SpriteParticlesPanel extends Panel {
}
