// Stand-in for the ngm.uicore game engine (not in the repository): a panel showing one of its children at a
// time, its state. The states are the children by the ids they have when the panel is set up (or are added
// with addState); an "overlay" child stays shown over every state.
package com.bralevo.ngm.uicore.widget.parents;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.Widget;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultistatePanel extends Panel {
    private final Map<String, Widget> states = new LinkedHashMap<>();
    private String state;
    private Widget current, overlay;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        overlay = lookup("overlay");
        for (Widget c : getChildren()) {
            if (c != overlay && c.getId() != null) states.put(c.getId(), c);
        }
        String initial = cfg.getString("state");
        if (initial == null && !states.isEmpty()) initial = states.keySet().iterator().next();
        if (initial != null) setState(initial);
    }

    public void addState(String name, Widget content) {
        states.put(name, content);
        if (content.getParent() != this) addChildren(content);
        content.setVisible(name.equals(state));
    }

    public String getState() { return state; }

    public void setState(String state) {
        this.state = state;
        invalidateState();
    }

    /** Shows the content of the state, hides the others. */
    protected void invalidateState() {
        current = states.get(state);
        for (Widget c : states.values()) c.setVisible(c == current);
    }

    public Widget getCurrent() { return current; }

    public Widget getOverlay() { return overlay; }

    public Widget getStateContent(String state) { return states.get(state); }
}
