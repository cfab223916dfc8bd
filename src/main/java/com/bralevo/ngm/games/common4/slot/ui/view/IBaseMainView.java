/*
 * Declares the main-scene view of a slot game as a set of accessors for popups, reels, win panels,
 * free-spins messages and labels, sprite layers and animation regions. Each accessor is mapped by
 * a JMM key with the CACHE cache type. The view extends View, ISideButtonsView and BaseMainView,
 * so it also carries their accessors. Keys starting with @ appear on exactly the accessors that
 * return a List, and keys without the prefix return a single widget.
 */
package com.bralevo.ngm.games.common4.slot.ui.view;

import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;
import com.bralevo.ngm.games.common4.core.ui.view.BaseMainView;
import com.bralevo.ngm.games.common4.core.ui.widgets.ConfirmPopup;
import com.bralevo.ngm.games.common4.core.ui.widgets.InfoPopup;
import com.bralevo.ngm.games.common4.slot.ui.widgets.AbstractWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.OutroMessage;
import com.bralevo.ngm.games.common4.slot.ui.widgets.promo.PromoArea;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.LineWinPanel;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Region;

import java.util.List;

@JMM("main-scene")
public interface IBaseMainView extends View, ISideButtonsView, BaseMainView {

    @JMM(value = "confirm_popup", cache = ViewCacheType.CACHE)
    ConfirmPopup confirmPopup();

    /**
     * The game_container key yields a list of ParentWidget, so there can be more than one
     * container.
     */
    @JMM(value = "@game_container", cache = ViewCacheType.CACHE)
    List<ParentWidget> gameContainers();

    @JMM(value = "fsb_info_popup", cache = ViewCacheType.CACHE)
    InfoPopup fsbInfoPopup();

    @JMM(value = "reels_overlay", cache = ViewCacheType.CACHE)
    Region reelsOverlay();

    @JMM(value = "reelset", cache = ViewCacheType.CACHE)
    Pane reelset();

    @JMM(value = "@reels", cache = ViewCacheType.CACHE)
    List<AbstractReel> reels();

    /**
     * The winlines key is exposed under the name payLinesPlane and is typed only as a plain
     * Widget.
     */
    @JMM(value = "winlines", cache = ViewCacheType.CACHE)
    Widget payLinesPlane();

    @JMM(value = "interactions_panel", cache = ViewCacheType.CACHE)
    Pane interactionsPanel();

    @JMM(value = "@spritePlace", cache = ViewCacheType.CACHE)
    List<Pane> spritePlace();

    @JMM(value = "@frontSpritePlace", cache = ViewCacheType.CACHE)
    List<Pane> frontSpritePlace();

    @JMM(value = "logo", cache = ViewCacheType.CACHE)
    Widget logo();

    @JMM(value = "controls", cache = ViewCacheType.CACHE)
    Pane controls();

    @JMM(value = "win_panel", cache = ViewCacheType.CACHE)
    AbstractWinPanel winPanel();

    @JMM(value = "line_win", cache = ViewCacheType.CACHE)
    LineWinPanel lineWin();

    @JMM(value = "promo_area", cache = ViewCacheType.CACHE)
    PromoArea promoArea();

    @JMM(value = "@custom_messages", cache = ViewCacheType.CACHE)
    List<CustomMessageBox> customMessages();

    /**
     * The dotted keys free_spins.intro and free_spins.outro share the free_spins prefix. The outro
     * is typed as OutroMessage, while both intros are plain CustomMessageBox.
     */
    @JMM(value = "free_spins.intro", cache = ViewCacheType.CACHE)
    CustomMessageBox freeSpinsIntro();

    @JMM(value = "free_spins.outro", cache = ViewCacheType.CACHE)
    OutroMessage freeSpinsOutro();

    @JMM(value = "more_free_spins.intro", cache = ViewCacheType.CACHE)
    CustomMessageBox moreFreeSpinsIntro();

    /**
     * regularGameElements and freeSpinsElements are two separate widget lists, one for each kind
     * of game named by its key.
     */
    @JMM(value = "@regularGameElements", cache = ViewCacheType.CACHE)
    List<Widget> regularGameElements();

    @JMM(value = "@freeSpinsElements", cache = ViewCacheType.CACHE)
    List<Widget> freeSpinsElements();

    /**
     * freeSpinsLeft, freeSpinsCurrentWin and freeSpinsMultiplier are three single Label accessors,
     * one for each free-spins counter.
     */
    @JMM(value = "freeSpinsLeft", cache = ViewCacheType.CACHE)
    Label freeSpinsLeft();

    @JMM(value = "freeSpinsCurrentWin", cache = ViewCacheType.CACHE)
    Label freeSpinsCurrentWin();

    @JMM(value = "freeSpinsMultiplier", cache = ViewCacheType.CACHE)
    Label freeSpinsMultiplier();

    /**
     * fiveOAKAnimations, bigWinAnimations and anticipationBorders all return Region lists, while
     * bigWinCelebrationContainer is a single Widget.
     */
    @JMM(value = "@fiveOAKAnimations", cache = ViewCacheType.CACHE)
    List<Region> fiveOAKAnimations();

    @JMM(value = "@bigWinAnimations", cache = ViewCacheType.CACHE)
    List<Region> bigWinAnimations();

    @JMM(value = "big_win_celebration_container", cache = ViewCacheType.CACHE)
    Widget bigWinCelebrationContainer();

    @JMM(value = "@anticipationBorders", cache = ViewCacheType.CACHE)
    List<Region> anticipationBorders();
}
