// Stand-in for the ngm.uicore game engine (not in the repository): hooks around each particle's update and
// paint.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.controller;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticle;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticles;
import com.bralevo.utils.Configurable;

public class UpdateController implements Configurable<JMObject<JMNode>> {
    private JMObject<JMNode> config = JMM.object();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        config = cfg;
    }

    public JMObject<JMNode> getConfig() { return config; }

    public void onPrepare(SpriteParticles emitter) {
    }

    public void beforeUpdate(SpriteParticle particle) {
    }

    public void afterUpdate(SpriteParticle particle) {
    }

    public void beforePaint(G2D g, SpriteParticle particle) {
    }

    public void afterPaint(G2D g, SpriteParticle particle) {
    }
}
