// Stand-in for the ngm.uicore game engine (not in the repository): the child emitters ("node": an emitter
// config) that start where a particle dies; "max-nodes" limits how many start in one repeat cycle.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

public class Emission implements Configurable<JMObject<JMNode>> {
    private JMObject<JMNode> config = JMM.object();
    private JMObject<JMNode> node;
    private int maxNodes = Integer.MAX_VALUE, processed;
    private Emission parent;
    private final List<SpriteParticles> nodes = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        config = cfg;
        if (cfg.isObject("node")) node = JMM.toObject(cfg.get("node"));
        if (cfg.contains("max-nodes")) maxNodes = cfg.getInt("max-nodes", maxNodes);
    }

    public JMObject<JMNode> getConfig() { return config; }

    public Emission getParent() { return parent; }

    public void setParent(Emission parent) { this.parent = parent; }

    public boolean isNotEmpty() { return node != null; }

    public boolean canCreateNode() { return node != null && processed < maxNodes; }

    public SpriteParticles createNode() {
        SpriteParticles emitter = (SpriteParticles) Widgets.createAndSetupWidget(node);
        emitter.init();
        processed++;
        nodes.add(emitter);
        return emitter;
    }

    public void resetProcessedCount() { processed = 0; }

    public List<SpriteParticles> getNodes() { return nodes; }

    /** Drops the child emitters that have finished. */
    public void update() {
        for (SpriteParticles n : new ArrayList<>(nodes)) {
            if (n.getState() != null && n.getState().isStopped()) nodes.remove(n);
        }
    }

    public void paint(G2D g) {
        for (SpriteParticles n : nodes) n.repaint(g);
    }

    public void pause() {
        for (SpriteParticles n : nodes) n.pause();
    }

    public void resume() {
        for (SpriteParticles n : nodes) n.resume();
    }

    public void clearNodes() {
        for (SpriteParticles n : nodes) n.terminate();
        nodes.clear();
    }
}
