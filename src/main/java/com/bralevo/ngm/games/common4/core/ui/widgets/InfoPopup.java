/*
 * Sets the text of the "message" descendant when it is labeled, then shows the box through the
 * inherited show(callback), which receives the callback.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

/**
 * Message box showing a text in its "message" label.
 */
public class InfoPopup extends CustomMessageBox {

    public void show(String message, Runnable callback) {
        Widget text = lookup("message");
        if (text instanceof Labeled) {
            ((Labeled) text).setText(message);
        }
        show(callback);
    }
}
