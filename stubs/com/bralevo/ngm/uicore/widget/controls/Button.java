// Stand-in for the ngm.uicore game engine (not in the repository): a labeled control pressed by a click.
package com.bralevo.ngm.uicore.widget.controls;

public class Button extends Labeled {
    public Button() {
    }

    public Button(String text) {
        setText(text);
    }
}
