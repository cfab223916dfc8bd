// Stand-in for the ngm.uicore game engine (not in the repository): a titled section of the debug panel with
// buttons and optional main content.
package com.bralevo.ngm.uicore.module.debug;

import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.List;

public class DebugSection extends Panel {
    public static final Background BUTTON_GREEN = new Background(0xff2e7d32);
    public static final Background BUTTON_DEFAULT = new Background(0xff616161);

    private final String title;
    private final List<Button> buttons = new ArrayList<>();

    public DebugSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The widget shown under the buttons; none by default. */
    protected Widget getMainContent() {
        return null;
    }

    public Widget content() {
        return getMainContent();
    }

    public static Button createToolbarButton(String text, Handler<ActionEvent> handler) {
        Button b = new Button(text);
        b.setOnAction(handler);
        return b;
    }

    public Button addButton(String text, Handler<ActionEvent> handler) {
        return addButton(text, BUTTON_DEFAULT, handler);
    }

    public Button addButton(String text, Background style, Handler<ActionEvent> handler) {
        Button b = createToolbarButton(text, handler);
        b.setBackground(style);
        buttons.add(b);
        addChildren(b);
        return b;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    /** A section without a title of its own (one given by overriding getTitle). */
    protected DebugSection() {
        this(null);
    }

    /** A one-line text input for the section. */
    protected com.bralevo.ngm.uicore.widget.controls.input.TextField createInput() {
        return new com.bralevo.ngm.uicore.widget.controls.input.TextField();
    }
}
