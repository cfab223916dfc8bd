package com.bralevo.ngm.games.common4.slot.ui.stage;

import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.DefaultUI;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.stage.views.View;

/**
 * The slot game's main scene: it builds the game's UI (the registered UI helper, DefaultUI
 * otherwise) on its view.
 */
public class SlotMainScene<T extends View> extends Scene<T> {

    protected IUserInterface ui;

    @Override
    public void init() {
        super.init();
        // A registered UI helper takes precedence; DefaultUI is built only when the provider
        // returns null.
        ui = UIComponentsProvider.createUIHelper();
        if (ui == null) {
            ui = new DefaultUI();
        }
        // The view is cast to IBaseMainView, so a scene whose view does not implement it fails
        // here.
        ui.init((IBaseMainView) view());
    }

    @Override
    public void onShow() {
        super.onShow();
        // Layout runs on every show, after init has built the UI.
        ui.layout();
    }

    public IUserInterface getUI() {
        return ui;
    }
}
