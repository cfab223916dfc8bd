// Stand-in for the ngm.uicore game engine (not in the repository): a set of tweens ("tweens") run one after
// another or side by side ("exec": "sequence" or "parallel"); a duration makes the set last at least that long.
package com.bralevo.ngm.uicore.animation.tween;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.common.ExecMode;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Resources;

import java.util.ArrayList;
import java.util.List;

public class TweenSet extends TweenAnimation {
    public interface CFG extends TweenAnimation.CFG {
        String TWEENS = "tweens";
        String EXEC = "exec";
    }

    protected ExecMode execMode;
    protected List<TweenAnimation> tweens = new ArrayList<>();

    public TweenSet() {
        this(ExecMode.SEQUENCE);
    }

    public TweenSet(ExecMode execMode) {
        this.execMode = execMode;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains(CFG.EXEC)) {
            execMode = ExecMode.parse(config.getString(CFG.EXEC), execMode);
        }
        if (config.contains(CFG.TWEENS)) {
            tweens.clear();
            JMArray<JMNode> items = JMHelper.asArray(config.get(CFG.TWEENS));
            for (JMNode item : items) {
                TweenAnimation tween = JMHelper.isObject(item) ? Animations.createAndSetupTween(JMHelper.asObject(item))
                        : Resources.getAnimation(JMHelper.asValue(item).asText());
                if (tween != null) tweens.add(tween);
            }
        }
    }

    @Override
    public TweenSet copy() {
        return new TweenSet().setProto(this);
    }

    protected TweenSet setProto(TweenSet proto) {
        super.setProto(proto);
        execMode = proto.execMode;
        tweens.clear();
        for (TweenAnimation t : proto.tweens) tweens.add(t.copy());
        return this;
    }

    public TweenSet add(TweenAnimation tween) {
        tweens.add(tween);
        return this;
    }

    public List<TweenAnimation> getTweens() {
        return tweens;
    }

    public ExecMode getExecMode() {
        return execMode;
    }

    @Override
    protected Animation createAnimation() {
        Animation[] parts = new Animation[tweens.size()];
        for (int i = 0; i < parts.length; i++) parts[i] = tweens.get(i).createAnimation(this);
        Animation set = execMode == ExecMode.PARALLEL ? new Animation.Group(parts) : new Animation.Sequence(parts);
        float d = duration();
        return d > 0 ? new Animation.Group(set, new Animation.Delay(d)) : set;
    }
}
