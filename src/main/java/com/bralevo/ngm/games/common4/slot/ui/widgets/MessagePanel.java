package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.context.TextMap;
import com.bralevo.ngm.games.common4.slot.ui.IInfoArea;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * The info area ("message-panel"): its "message" label shows the current message by text key; a
 * temporary message shows in its "temp" label (the message label when it has none) until hidden.
 */
public class MessagePanel extends Panel implements IInfoArea {

    /**
     * Empty rather than null, so hideTemp before any setMessage clears the label.
     */
    protected String message = "";
    /**
     * Null while no temporary message shows.
     */
    protected String temp;

    protected Labeled label(String id) {
        Widget w = lookup(id);
        return w instanceof Labeled ? (Labeled) w : null;
    }

    @Override
    public void setMessage(String text) {
        // The text is formatted as a key like any other, with no parameters.
        setMessage(text, new String[0]);
    }

    @Override
    public void setMessage(String key, String... param) {
        message = TextMap.format(key, (Object[]) param);
        // Without a temp label, a showing temporary message holds the message label; the new
        // message is only stored, and hideTemp shows it.
        if (temp == null || label("temp") != null) {
            setText("message", message);
        }
    }

    @Override
    public String getTemp() {
        return temp;
    }

    @Override
    public void showTemp(String text) {
        temp = TextMap.format(text);
        // The stored message is kept, so hideTemp can restore it.
        setText(label("temp") != null ? "temp" : "message", temp);
    }

    @Override
    public void hideTemp() {
        temp = null;
        if (label("temp") != null) {
            setText("temp", "");
        }
        setText("message", message);
    }

    protected void setText(String id, String text) {
        Labeled l = label(id);
        if (l != null) {
            l.setText(text);
        }
    }
}
