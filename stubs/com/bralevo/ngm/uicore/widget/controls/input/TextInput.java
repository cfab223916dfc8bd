// Stand-in for the ngm.uicore game engine (not in the repository): a text input field; its text is edited by the player.
package com.bralevo.ngm.uicore.widget.controls.input;

import com.bralevo.ngm.uicore.widget.controls.Labeled;

public class TextInput extends Labeled {
}
