/*
 * Paytable scene whose panel scrolls by swiping, optionally linked to a scrollbar, and which opens
 * scrolled to the payout of the largest win. While it is shown, non-urgent audio pools are muted,
 * the swipe controller is registered and the platform close button is shown; onHide unregisters
 * and stops the controller and unmutes.
 */
package com.bralevo.ngm.games.common4.slot.ui.stage;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.view.BasePayTableView;
import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.ScrollBar;
import com.bralevo.ngm.uicore.widget.controls.SwipeController;
import com.bralevo.ui.device.Orientation;

public class BaseScrollablePaytableScene<T extends BasePayTableView> extends AbstractPaytableScene<T> {

    protected SwipeController swipeController;

    @Override
    public void init() {
        super.init();
        // The priority tracks the panel parent's priority, read again on each call.
        swipeController = new SwipeController(view().payTablePanel().getParent(), view().payTablePanel(), Orientation.PORTRAIT) {
            @Override
            public int getPriority() {
                return BaseScrollablePaytableScene.this.view().payTablePanel().getParent().getPriority();
            }
        };
        ScrollBar bar = (ScrollBar) lookup("scrollbar");
        if (bar != null) {
            // The two-way binding keeps the slider and the swipe position in step.
            swipeController.scrollPctProperty().bindBidirectional(bar.getSlider().valueProperty());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        muteSound(true);
        swipeController.register();
        GameContext.cp().showCloseButton(true);
        scrollToWin();
    }

    @Override
    public void onHide() {
        super.onHide();
        swipeController.unregister();
        swipeController.stopAnimation();
        muteSound(false);
    }

    protected void muteSound(boolean mute) {
        for (AudioPool pool : Audio.getPools()) {
            if (!pool.preloadMode("paytable-scene").isUrgent()) {
                pool.setMuted(mute);
            }
        }
    }

    /**
     * Picks the round win with the largest getWin, keeping the first on ties, and scales the
     * scroll configured for its payout by the scrollable range. Example: a panel 2000 high in a
     * parent 500 high with scroll 0.3 gives 2000 * 0.3 / 1500 = 0.4. Negative results are raised
     * to 0.
     */
    protected void scrollToWin() {
        if (spinResult == null) {
            return;
        }
        RoundWin win = null;
        for (RoundWin w : spinResult.getRoundWins()) {
            if (win == null || win.getWin() < w.getWin()) {
                win = w;
            }
        }
        if (win != null) {
            Float scroll = SlotGame.config().getUIConfig().getPaytable().getScroll(win.getPayout());
            if (scroll != null) {
                Widget panel = view().payTablePanel();
                Float scrollPct = panel.height() * scroll / (panel.height() - panel.getParent().height());
                swipeController.setScrollPct(Math.max(scrollPct, 0));
            }
        }
    }
}
