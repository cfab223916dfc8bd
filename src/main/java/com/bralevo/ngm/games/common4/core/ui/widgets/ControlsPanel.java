package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Expanding panel of controls, of which subclasses enable those the game supports; the panel is as wide as
 * the enabled ones. The controls are set again when the orientation changes.
 */
public class ControlsPanel extends ExpandingPanel {

    @Override
    protected void init() {
        super.init();
        updateControls();
    }

    @Override
    protected void updateOrientation() {
        // The controls are reconfigured before the superclass handles the orientation, so it works
        // with the new widths.
        updateControls();
        super.updateOrientation();
    }

    protected void updateControls() {
        float w = configureControls();
        // A total of zero keeps the current width, so a panel with no enabled controls is not
        // collapsed.
        if (w > 0) {
            resize(w, height());
        }
    }

    /**
     * Enables the supported controls; returns their total width.
     */
    protected float configureControls() {
        return 0;
    }

    /**
     * Shows and lays out the control when enabled, hides it otherwise; returns the width it takes.
     */
    protected float configureControl(Widget control, boolean enabled) {
        if (control == null) {
            return 0;
        }
        control.setVisible(enabled);
        // Disabled controls are left out of the layout as well as hidden, so they take no space.
        control.setManaged(enabled);
        return enabled ? control.width() : 0;
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag is compared before it changes, so onVisibleChange runs only when the visibility
        // really changes.
        boolean changed = visible != isVisible(false);
        super.setVisible(visible);
        if (changed) {
            onVisibleChange();
        }
    }

    /**
     * Called when the panel is shown or hidden.
     */
    protected void onVisibleChange() {
    }
}
