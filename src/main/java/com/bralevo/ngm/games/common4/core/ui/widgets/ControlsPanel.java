package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.ngm.uicore.widget.Widget;

/**
 * An expanding panel of controls: on init the subclass says which of its controls the game uses
 * (configureControls), and the panel takes the width of those it shows.
 */
public abstract class ControlsPanel extends ExpandingPanel {

    @Override
    protected void init() {
        super.init();
        float width = configureControls();
        if (width > 0) {
            resize(width, height());
        }
    }

    /**
     * Shows the controls the game uses and hides the others.
     *
     * @return the width of the controls shown
     */
    protected abstract float configureControls();

    /**
     * Shows or hides a control (none when null), taking it in or out of the layout.
     *
     * @return its width when shown, 0 otherwise
     */
    protected float configureControl(Widget control, boolean enabled) {
        if (control == null) {
            return 0;
        }
        control.setVisible(enabled);
        control.setManaged(enabled);
        return enabled ? control.width() : 0;
    }

    @Override
    public void setVisible(boolean visible) {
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
