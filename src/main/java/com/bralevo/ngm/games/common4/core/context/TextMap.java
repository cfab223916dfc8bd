package com.bralevo.ngm.games.common4.core.context;

import com.bralevo.ngm.uicore.project.Resources;

/**
 * The game's texts with their placeholders {0}, {1}... filled in.
 */
public class TextMap {

    protected TextMap() {
    }

    /**
     * The text of the key with the arguments put in; the key itself when there is no such text.
     */
    public static String format(String key, Object... args) {
        String text = Resources.getText(key);
        if (text == null) {
            text = key;
        }
        // Placeholders are filled by index, and a null argument becomes "null". Example: "Win {0}"
        // with 50 gives "Win 50".
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
