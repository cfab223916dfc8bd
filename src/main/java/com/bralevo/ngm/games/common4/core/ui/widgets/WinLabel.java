package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.utils.StringUtils;
import com.bralevo.ngm.uicore.widget.controls.Label;

/**
 * Label showing a win amount (in cents); the currency sign is hidden unless "hide-sign" is false, and with
 * "monospace" the digits take equal widths.
 */
public class WinLabel extends Label {

    /**
     * The sign is hidden unless the config turns this off.
     */
    private boolean hideSign = true;
    private boolean monospace;
    private long win;

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains("hide-sign")) {
            setHideSign(cfg.getBoolean("hide-sign", hideSign));
        }
        if (cfg.contains("monospace")) {
            setMonospace(cfg.getBoolean("monospace", monospace));
        }
    }

    /**
     * A fractional amount, as a tick-up passes it, is rounded to cents.
     */
    public void setWin(double win) {
        // Math.round of a double returns a long, so this calls the long overload. For example,
        // 1234.5 becomes 1235.
        setWin(Math.round(win));
    }

    public void setWin(long win) {
        this.win = win;
        // Passing false asks for no sign. Otherwise null is passed, and no choice about the sign
        // is made here.
        String text = GameContext.formatAmount(win, null, isHideSign() ? false : null);
        // The text is built only when the amount is set, so changing hideSign or monospace shows
        // only at the next setWin.
        setTextValue(isMonospace() ? StringUtils.monospace(text) : text);
    }

    public long getWin() {
        return win;
    }

    /**
     * Every formatted amount goes through here, so subclasses can override how it is shown.
     */
    protected void setTextValue(String text) {
        setText(text);
    }

    public boolean isHideSign() {
        return hideSign;
    }

    public void setHideSign(boolean hideSign) {
        this.hideSign = hideSign;
    }

    public boolean isMonospace() {
        return monospace;
    }

    public void setMonospace(boolean monospace) {
        this.monospace = monospace;
    }
}
