package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.module.debug.TiledDebugSection;
import com.bralevo.ngm.uicore.widget.controls.Button;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Debug section where a cheat is entered for the next round. A cheat must match the configured validation
 * pattern ("cheats.validation-pattern") and is split into its values by the split pattern
 * ("cheats.split-pattern").
 */
public class CheatSection extends TiledDebugSection {

    protected String cheat;

    public CheatSection() {
        this("Cheats");
    }

    public CheatSection(String title) {
        super(title);
    }

    public static Button createButton(String text, Background background) {
        Button button = new Button(text);
        button.setBackground(background);
        return button;
    }

    /**
     * Keeps the cheat if it is valid; returns whether it was.
     */
    public boolean setCheat(String value) {
        GameConfiguration config = GameContext.config();
        String validation = config.getCheatsValidationPattern();
        // A null value is always rejected. Without a validation pattern any other value is kept.
        // Pattern.matches needs the whole value to match.
        if (value == null || (validation != null && !Pattern.matches(validation, value))) {
            // A rejected value leaves the previous cheat in place.
            return false;
        }
        cheat = value;
        return true;
    }

    public String getCheat() {
        return cheat;
    }

    /**
     * The values of the cheat, and clears it: a cheat applies to one round.
     */
    public List<String> takeCheat() {
        if (cheat == null) {
            return Collections.emptyList();
        }
        String split = GameContext.config().getCheatsSplitPattern();
        // The split pattern is a regex for String.split, so trailing empty values are dropped.
        // Without it the whole cheat is one value. The list is fixed in size.
        List<String> values = Arrays.asList(split == null ? new String[]{cheat} : cheat.split(split));
        // Cleared so that a cheat applies to one round only.
        cheat = null;
        return values;
    }

    @Override
    public String getTitle() {
        return "Cheats";
    }
}
