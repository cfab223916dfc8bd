// Stand-in for the ngm.uicore game engine (not in the repository): toggles of which one at most is selected.
package com.bralevo.ngm.uicore.common;

import java.util.ArrayList;
import java.util.List;

public class ToggleGroup {
    private final List<Toggle> toggles = new ArrayList<>();
    private Toggle selected;

    public List<Toggle> getToggles() { return toggles; }

    public Toggle getSelectedToggle() { return selected; }

    /** Selects the toggle (none for null) and unselects the others. */
    public void selectToggle(Toggle toggle) {
        selected = toggle;
        for (Toggle t : toggles) t.setSelected(t == toggle);
    }
}
