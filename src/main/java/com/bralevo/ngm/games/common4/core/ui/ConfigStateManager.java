package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Applies named config states: a widget's config may hold "states", each a config applied over the widget
 * when it takes that state ("selected": {"background": "#fc0"}).
 */
public final class ConfigStateManager {

    public static final String STATES = "states";
    public static final String KEY_STATE = "@config_state";

    private ConfigStateManager() {
    }

    public static void applyConfig(String state, Widget widget) {
        applyConfig(state, widget, true);
    }

    /**
     * Widgets without that state keep their settings; with processChildren the children take the state
     * too.
     */
    public static void applyConfig(String state, Widget widget, boolean processChildren) {
        if (widget == null) {
            return;
        }
        JMObject<JMNode> config = widget.getConfig();
        // A widget without "states", or without this state, keeps its settings and its recorded
        // state.
        if (config.isObject(STATES)) {
            JMObject<JMNode> states = JMHelper.asObject(config.get(STATES));
            if (states.isObject(state)) {
                widget.setup(JMHelper.<JMObject<JMNode>>asObject(states.get(state)));
                // Recorded only when the state was applied, so the recorded state is the last one
                // this widget actually took.
                widget.setProperty(KEY_STATE, state);
            }
        }
        // Children are processed even when the parent has no such state. A null child is skipped
        // by the null check.
        if (processChildren && widget instanceof ParentWidget) {
            for (Widget child : ((ParentWidget) widget).getChildren()) {
                applyConfig(state, child, true);
            }
        }
    }

    public static String getState(Widget widget) {
        return widget.getProperty(KEY_STATE);
    }
}
