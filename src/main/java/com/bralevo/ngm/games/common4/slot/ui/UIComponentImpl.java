/*
 * Runs a component's setup once and keeps a disabled flag that subclasses may extend setDisabled
 * to act on.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;

/**
 * A UI component initialized once: later initialize calls are ignored.
 */
public abstract class UIComponentImpl implements UIComponent {

    protected boolean initialized;
    protected boolean disabled;

    @Override
    public void initialize(IBaseMainView view) {
        if (!initialized) {
            // The flag is set before init runs, so an initialize call reached from inside init is
            // ignored too.
            initialized = true;
            init(view);
        }
    }

    protected void init(IBaseMainView view) {
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
