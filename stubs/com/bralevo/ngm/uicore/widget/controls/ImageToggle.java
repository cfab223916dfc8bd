// Stand-in for the ngm.uicore game engine (not in the repository): a toggle drawn by images (its states), in a toggle group.
package com.bralevo.ngm.uicore.widget.controls;

import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.common.ToggleGroup;
import com.bralevo.utils.binding.properties.BooleanProperty;

public class ImageToggle extends Control implements Toggle {
    private final BooleanProperty selected = new BooleanProperty(false);
    private ToggleGroup toggleGroup;
    private String groupId;

    public BooleanProperty selectedProperty() { return selected; }

    public boolean isSelected() { return selected.getValue(); }

    public void setSelected(boolean value) { selected.setValue(value); }

    public ToggleGroup getToggleGroup() { return toggleGroup; }

    public void setToggleGroup(ToggleGroup group) {
        if (toggleGroup != null) toggleGroup.getToggles().remove(this);
        toggleGroup = group;
        if (group != null) group.getToggles().add(this);
    }

    public String getGroupId() { return groupId; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    @Override
    public void click() {
        super.click();
        if (isInteractiveAndVisible()) {
            if (toggleGroup != null) toggleGroup.selectToggle(this);
            else setSelected(!isSelected());
        }
    }
}
