// Stand-in for the ngm.uicore game engine (not in the repository): the shape particles are emitted from.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

public abstract class VolumetricView implements Configurable<JMObject<JMNode>> {
    private JMObject<JMNode> config = JMM.object();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        config = cfg;
    }

    public JMObject<JMNode> getConfig() { return config; }

    public void prepare() {
    }

    public boolean hasAngle() { return false; }

    public float getAngle() { return 0; }

    /** The emission point for a point of the emitter. */
    public abstract IPoint2D obtain(float x, float y);
}
