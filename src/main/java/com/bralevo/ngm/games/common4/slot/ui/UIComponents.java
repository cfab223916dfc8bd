/*
 * Gathers the slot UI's parts behind one set of getters, so callers reach the view, the lines,
 * reels and side buttons controllers, the win panel, the popup, the sound helper and the symbol
 * animator without building them.
 */
package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.core.model.Serializer;
import com.bralevo.ngm.games.common4.core.ui.widgets.ConfirmPopup;
import com.bralevo.ngm.games.common4.slot.audio.SoundHelper;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.IReelsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.LinesSliderController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SideButtonsController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SymbolsTransformation;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.AbstractWinPanel;

/**
 * The parts of the slot UI built on the main view, as the state handlers and win sections reach
 * them.
 */
public interface UIComponents {

    void init(IBaseMainView view);

    IBaseMainView getView();

    ConfirmPopup getConfirmPopup();

    AbstractWinPanel getWinPanel();

    SoundHelper getSoundHelper();

    /**
     * The lines and reels controllers come back as interfaces that extend UIComponent, so each
     * also has its own initialize(view).
     */
    ILinesController getLinesController();

    /**
     * SideButtonsController and LinesSliderController extend UIComponentImpl, so their initialize
     * runs init only once and each carries a disabled flag.
     */
    SideButtonsController getSideButtons();

    LinesSliderController getLinesSliders();

    SymbolAnimator getSymbolAnimator();

    IReelsController getReelsController();

    Serializer getSerializer();

    SymbolsTransformation getSymbolsTransformation();
}
