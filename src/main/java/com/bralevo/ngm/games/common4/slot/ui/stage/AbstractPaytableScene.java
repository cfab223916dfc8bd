/*
 * Paytable scene opened from the main slot scene, optionally highlighting the payouts won in the
 * last spin. The UI is blocked from load until onShow. onShow tells the platform the paytable is
 * active, subscribes to the close events and animates wins; onHide removes those subscriptions and
 * plays the hide animation. The close button and both close events all go through quitPaytable,
 * which shows mainScene, so setMainScene has to be called first.
 */
package com.bralevo.ngm.games.common4.slot.ui.stage;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.platform.IPlatformMessenger;
import com.bralevo.ngm.games.common4.core.platform.PlatformMSGValues;
import com.bralevo.ngm.games.common4.core.platform.events.CloseButtonEvent;
import com.bralevo.ngm.games.common4.core.platform.events.CloseSceneEvent;
import com.bralevo.ngm.games.common4.core.ui.ScenesHelper;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.view.BasePayTableView;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.stage.loading.SceneLoadHandler;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

public class AbstractPaytableScene<T extends BasePayTableView> extends Scene<T> {

    protected Scene<? extends View> mainScene;

    protected ISpinResult spinResult;

    /**
     * Filled by collectWins, and emptied but kept by clearWins.
     */
    protected List<Widget> wins;

    /**
     * Registrations made in onShow, kept so onHide can remove them; without that, each showing
     * would add another pair of handlers.
     */
    private List<HandlerRegistration> handlers = new ArrayList<>();

    public void setMainScene(SlotMainScene<? extends View> mainScene) {
        this.mainScene = mainScene;
    }

    public void setSpinResult(ISpinResult spinResult) {
        this.spinResult = spinResult;
    }

    @Override
    public void load(SceneLoadHandler onLoaded) {
        // Input stays blocked through loading and showing and is released in onShow.
        GameContext.blockUI();
        super.load(onLoaded);
    }

    @Override
    public void init() {
        super.init();
        // The close button is optional; its handler is added once here, unlike the event handlers,
        // which are added on every showing.
        if (view().closeButton() != null) {
            view().closeButton().addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    quitPaytable();
                }
            });
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        GameContext.releaseUI();
        GameContext.cp().sendActiveSceneRequest(PlatformMSGValues.SceneNames.Paytable.id());
        handlers.add(Events.addHandler(CloseSceneEvent.class, new Handler<CloseSceneEvent>() {
            @Override
            public void handle(CloseSceneEvent event) {
                quitPaytable();
            }
        }));
        handlers.add(Events.addHandler(CloseButtonEvent.class, new Handler<CloseButtonEvent>() {
            @Override
            public void handle(CloseButtonEvent event) {
                quitPaytable();
            }
        }));
        showWins();
    }

    @Override
    public void onHide() {
        super.onHide();
        for (HandlerRegistration registration : handlers) {
            registration.removeHandler();
        }
        handlers.clear();
        hideWins();
    }

    /**
     * Clears spinResult so a later opening without a new setSpinResult shows no wins; the menu
     * state is set through Project.runLater instead of inline.
     */
    protected void quitPaytable() {
        GameContext.cp().showCloseButton(false);
        ScenesHelper.show(mainScene);
        spinResult = null;
        Project.runLater(new Runnable() {
            @Override
            public void run() {
                IPlatformMessenger messenger = GameContext.cp();
                messenger.setMenuState(true, true);
            }
        });
    }

    protected void showWins() {
        if (SlotGame.config().getUIConfig().getPaytable().isAnimateWin()) {
            collectWins();
            animateWins("show_win");
        }
    }

    protected void hideWins() {
        if (SlotGame.config().getUIConfig().getPaytable().isAnimateWin()) {
            // The hide animation starts on the collected widgets before the list is emptied;
            // emptying first would leave nothing to animate.
            animateWins("hide_win");
            clearWins();
        }
    }

    protected void collectWins() {
        if (spinResult != null) {
            // The list is created lazily and appended to, so it relies on clearWins between
            // showings to avoid duplicates.
            if (wins == null) {
                wins = new ArrayList<>();
            }

            for (RoundWin win : spinResult.getRoundWins()) {
                // Wins without a payout, and payouts with no matching widget, are skipped.
                if (win.getPayout() != null) {
                    Widget widget = view().root().lookup(getKey(win.getPayout()));
                    if (widget != null) {
                        wins.add(widget);
                    }
                }
            }
        }
    }

    protected void clearWins() {
        if (wins != null) {
            wins.clear();
        }
    }

    protected void animateWins(String key) {
        TweenAnimation animation = SlotGame.config().getUIConfig().getPaytable().getAnimations().get(key);
        // Nothing plays if the key has no configured animation or no wins were ever collected.
        if (animation != null && wins != null) {
            for (Widget widget : wins) {
                widget.startTweenAnimation(animation);
            }
        }
    }

    /**
     * Widget lookup key; e.g. symbol id 7 with count 3 gives "7|3".
     */
    protected String getKey(IPayout payout) {
        return payout.getSymbolId() + "|" + payout.getSymbolCount();
    }
}
