/*
 * Gives the RoundWin ordering its own comparator type, marked Dynamic for inheritors;
 * RoundWinComparator implements it.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.utils.reflection.Dynamic;

import java.util.Comparator;

@Dynamic(Dynamic.Type.INHERITORS)
public interface IRoundWinComparator extends Comparator<RoundWin> {
}
