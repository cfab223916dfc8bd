package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;

/**
 * Popup asking the player to confirm: its "message" label shows the question, its "accept" and "close"
 * widgets answer it. Answering hides the popup, then runs that answer's handler.
 */
public class ConfirmPopup extends Panel {

    public ConfirmPopup() {
        // The popup stays hidden until show() is called.
        setVisible(false);
    }

    public void show(String message, Handler<ActionEvent> acceptHandler, Handler<ActionEvent> closeHandler) {
        Widget text = lookup("message");
        if (text instanceof Labeled) {
            ((Labeled) text).setText(message);
        }
        // The handlers are bound again on every show. A missing "accept" or "close" widget is
        // skipped.
        bind(lookup("accept"), acceptHandler);
        bind(lookup("close"), closeHandler);
        setVisible(true);
    }

    protected void bind(Widget button, final Handler<ActionEvent> handler) {
        if (button == null) {
            return;
        }
        button.setOnClick(new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent event) {
                // The popup is hidden before the handler runs, so the handler can show it again
                // with a new question.
                hide();
                if (handler != null) {
                    handler.handle(new ActionEvent(event.getSource()));
                }
            }
        });
    }

    public void hide() {
        setVisible(false);
    }
}
