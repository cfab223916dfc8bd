/*
 * Zero-length tween that, when it runs, applies a named config state to its widget through
 * ConfigStateManager, and to the widget's children as well unless process-children is off. The
 * state name and the flag come from config or setters and are carried into copies by setProto.
 * With no state name the action does nothing.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.ConfigStateManager;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

public class SetState extends TweenAnimation {

    private String state;
    /**
     * Defaults to true, so the state reaches children unless config or a setter turns it off.
     */
    private boolean processChildren = true;

    @Override
    public SetState copy() {
        return new SetState().setProto(this);
    }

    protected SetState setProto(SetState proto) {
        super.setProto(proto);
        setState(proto.getState());
        setProcessChildren(proto.isProcessChildren());
        return this;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains("state")) {
            setState(config.getString("state"));
        }
        if (config.contains("process-children")) {
            setProcessChildren(config.getBoolean("process-children", processChildren));
        }
    }

    @Override
    protected Animation createAnimation() {
        // The state and flag are read when the action runs, not when it is built. A later setState
        // therefore still affects an animation that was already created.
        return new Animation.Action() {
            @Override
            public void run() {
                if (null != getState()) {
                    ConfigStateManager.applyConfig(SetState.this.getState(), SetState.this.getWidget(),
                            SetState.this.isProcessChildren());
                }
            }
        };
    }

    public String getState() {
        return state;
    }

    public SetState setState(String state) {
        this.state = state;
        return this;
    }

    public boolean isProcessChildren() {
        return processChildren;
    }

    public SetState setProcessChildren(boolean processChildren) {
        this.processChildren = processChildren;
        return this;
    }

    @Override
    protected float duration() {
        // Zero makes the state change happen at once instead of over time.
        return 0;
    }

}
