package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Plays "then" or "else" by the animated widget's properties: a term "name" is true when the
 * property is set (and not false), "name=value" when it has that value.
 */
public class IfWidgetProps extends TweenIf {

    @Override
    protected Boolean evaluate(String condition) {
        Widget widget = getWidget();
        if (widget == null) {
            return false;
        }
        String[] term = condition.trim().split("=", 2);
        Object value = widget.getProperty(term[0].trim());
        if (term.length > 1) {
            return value != null && String.valueOf(value).equals(term[1].trim());
        }
        return value != null && !Boolean.FALSE.equals(value);
    }

    @Override
    public IfWidgetProps copy() {
        return (IfWidgetProps) new IfWidgetProps().setProto(this);
    }
}
