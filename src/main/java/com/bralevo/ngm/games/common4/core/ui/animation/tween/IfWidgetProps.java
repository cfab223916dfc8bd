package com.bralevo.ngm.games.common4.core.ui.animation.tween;

/**
 * Chooses its branch by its widget's properties: a term "name" holds when the property is set and not
 * false, "name=value" when the property reads as that value.
 */
public class IfWidgetProps extends TweenIf {

    @Override
    public IfWidgetProps copy() {
        return (IfWidgetProps) new IfWidgetProps().setProto(this);
    }

    @Override
    protected Boolean evaluate(String condition) {
        int eq = condition.indexOf('=');
        Object value = getWidget().getProperty(eq < 0 ? condition : condition.substring(0, eq));
        if (eq >= 0) {
            // The value is compared as text, so "count=3" holds for 3 or "3". The split is at the
            // first '=', so "a=b=c" compares with "b=c".
            return value != null && String.valueOf(value).equals(condition.substring(eq + 1));
        }
        // Unset or Boolean false fails. Any other value, including 0 or the text "false", holds.
        return value != null && !Boolean.FALSE.equals(value);
    }
}
