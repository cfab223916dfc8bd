// Stand-in for the ngm.uicore game engine (not in the repository): a one-line text input.
package com.bralevo.ngm.uicore.widget.controls.input;

public class TextField extends TextInput {
}
