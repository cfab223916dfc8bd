package com.bralevo.ngm.games.common4.uacu.animation.win;

import com.bralevo.ngm.games.common4.slot.ui.animation.win.AbstractWinAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.AnimationSection;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.ActionSection;
import com.bralevo.ngm.games.common4.uacu.animation.win.sections.IndividualWinAnimation;
import com.bralevo.ngm.games.common4.uacu.animation.win.sections.UACUFeatureSymbolAnimation;
import com.bralevo.ngm.games.common4.uacu.animation.win.sections.UACUFiveOfAKind;
import com.bralevo.ngm.games.common4.uacu.animation.win.sections.UACUWinPanelAnimation;

/**
 * The UACU win presentation: the won feature's symbols, five of a kind over the reels, the win
 * panel, then each win in turn, cycling after the round has ended.
 */
public class UACUWinAnimator extends AbstractWinAnimator {

    @Override
    protected AnimationSection createSections(IWinAnimatorData winData) {
        // The sections play in the order they are chained.
        AnimationSection first = new UACUFeatureSymbolAnimation(winData);
        // The five of a kind section plays over the view's reels.
        first.next(new UACUFiveOfAKind(winData, winData.getUI().getView().reels()))
                .next(new UACUWinPanelAnimation(winData))
                // the round ends here: each win in turn goes on until the next spin stops it
                .next(new ActionSection(new Runnable() {
                    @Override
                    public void run() {
                        // This must stay before IndividualWinAnimation, which runs until the next
                        // spin stops it. Placed after it, finished() would not be reached until
                        // then.
                        finished();
                    }
                }))
                .next(new IndividualWinAnimation(winData));
        return first;
    }
}
