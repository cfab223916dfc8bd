/*
 * Shows the "5oak" message in the view's promo area whenever a FiveOfAKindEvent arrives.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.slot.events.ui.FiveOfAKindEvent;
import com.bralevo.utils.concurrent.Handler;

public class PromoAreaHandler extends UIStateHandler.Stub {

    public static final String KEY = "promo-area-ui-state-handler";

    @Override
    public void init(UIComponents ui) {
        super.init(ui);
        // The handler is registered only if a promo area exists at init. Each time it runs, it
        // reads the promo area again from the stored ui.
        if (ui.getView().promoArea() != null) {
            GameContext.addDisposableHandler(FiveOfAKindEvent.class, new Handler<FiveOfAKindEvent>() {
                @Override
                public void handle(FiveOfAKindEvent event) {
                    PromoAreaHandler.this.ui.getView().promoArea().showMessage("5oak");
                }
            });
        }
    }

}
