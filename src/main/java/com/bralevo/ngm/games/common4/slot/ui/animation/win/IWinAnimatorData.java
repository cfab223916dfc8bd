/*
 * Defines the data a win animator reads for one spin result. prepareData fills it from an
 * ISpinResult and clear empties it. Between those calls, the getters expose the UI, the special
 * wins, the slot-to-widget maps for win and special animations, and the frame rectangles for each
 * RoundWin, both winning and non-winning.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.common.SymbolAnimations;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Rectangle;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.reflection.Dynamic;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@Dynamic(Dynamic.Type.INHERITORS)
public interface IWinAnimatorData {

    void prepareData(ISpinResult result);
    
    void clear();

    ISpinResult getSpinResult();

    IUserInterface getUI();

    List<RoundWin> getSpecialWins();

    /**
     * Takes a slot-to-widget map of the same type getSpecialAnimations returns, and gives back the
     * slots to hide.
     */
    List<Slot> getHiddenSlots(Map<Slot, ? extends Widget> specialAnimations);

    Map<Slot, ? extends Widget> getWinAnimations();

    Map<Slot, ? extends Widget> getSpecialAnimations();

    Map<RoundWin, Collection<Rectangle>> getWinFrames();

    Map<RoundWin, Collection<Rectangle>> getNoWinFrames();

    boolean isBigWin();

    boolean isNeedHideSymbol(SymbolAnimations.Entry entry);

    boolean isTurbo();
    
}
