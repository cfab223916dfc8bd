/*
 * Promo panel with a priority and a hide-on-spin flag, each read from config only when its key is
 * present, otherwise keeping its current value.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.promo;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.parents.Panel;

public class PromoMessage extends Panel {

    protected int priority;
    protected boolean hideOnSpin;

    @Override
    public void setup(JMObject<JMNode> context) {
        super.setup(context);
        if (context.contains("priority")) {
            // PromoArea lets a message replace a shown event message only if this value is not
            // lower.
            setPriority(context.getInt("priority", priority));
        }
        if (context.contains("hide-on-spin")) {
            setHideOnSpin(context.getBoolean("hide-on-spin", hideOnSpin));
        }
    }

    public boolean isHideOnSpin() {
        return hideOnSpin;
    }

    public void setHideOnSpin(boolean hideOnSpin) {
        this.hideOnSpin = hideOnSpin;
    }

    /**
     * Priority over other messages.
     */
    @Override
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
