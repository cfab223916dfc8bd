// Stand-in for the ngm.uicore game engine (not in the repository): changes particles as they live.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.influncers;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.SpriteParticle;
import com.bralevo.utils.Configurable;

public abstract class Influencer implements Configurable<JMObject<JMNode>> {
    private JMObject<JMNode> config = JMM.object();
    private String id;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        config = cfg;
        id = cfg.getString("id");
    }

    public String getId() { return id; }

    public JMObject<JMNode> getConfig() { return config; }

    public abstract void apply(SpriteParticle particle, float dt);
}
