/*
 * Ranks round wins with the higher payout rule first, then the larger win, then the lower line
 * number. When the animations config asks for it, line-number order comes first instead. Null wins
 * sort first.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;

import java.util.Comparator;

public class RoundWinComparator implements IRoundWinComparator {

    protected Comparator<IPayout> payoutComparator;

    public RoundWinComparator() {
        this(new PayoutComparator());
    }

    public RoundWinComparator(Comparator<IPayout> payoutComparator) {
        this.payoutComparator = payoutComparator;
    }

    @Override
    public int compare(RoundWin o1, RoundWin o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // The arguments are swapped so the order is descending by payout and then by win.
        int compResult = payoutComparator.compare(o2.getPayout(), o1.getPayout());
        if (compResult == 0) { // both winnings have same payout rule
            compResult = (int) Math.signum(o2.getWin() - o1.getWin()); // compare wins
        }
        int compLineIds = (int) Math.signum(o1.getLineNumber() - o2.getLineNumber()); // compare line ids

        if (SlotGame.config().getAnimationsConfig().isToggleByLineNumber()) {
            return compLineIds != 0 ? compLineIds : compResult;
        }

        return compResult == 0 ? compLineIds : compResult;
    }
}
