// Stand-in for the ngm.uicore game engine (not in the repository): a font's style.
package com.bralevo.ngm.uicore.common;

public enum FontStyle {
    PLAIN, BOLD, ITALIC, BOLD_ITALIC
}
