// Stand-in for the ngm.uicore game engine (not in the repository): a force on a particle, as an x/y pair.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.force;

import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticle;

public interface Force {
    float[] apply(SpriteParticle particle);
}
