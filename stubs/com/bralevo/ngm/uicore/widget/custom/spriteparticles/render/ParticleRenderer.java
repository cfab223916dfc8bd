// Stand-in for the ngm.uicore game engine (not in the repository): paints a particle's texture where it is.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.render;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticle;
import com.bralevo.utils.Configurable;

public class ParticleRenderer implements Configurable<JMObject<JMNode>> {
    @Override
    public void setup(JMObject<JMNode> config) {
    }

    public void paint(G2D g, SpriteParticle particle) {
        g.save().alpha(particle.getOpacity());
        g.getTransform().translate(particle.getCurrentX(), particle.getCurrentY());
        particle.getTexture().repaint(g);
        g.restore();
    }
}
