/*
 * Shows the line-win panel for one round win. It writes the win amount into its text, works out
 * the sprite place, and starts a tween only when the animated flag is set. Then it makes itself
 * visible and asks for layout. Positioning centres the panel over the sprite place, and locked
 * slots are pinned to the vertical middle of their reel.
 */
package com.bralevo.ngm.games.common4.uacu.animation.win.widgets;

import com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.LineWinPanel;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;

public class UACULineWinPanel extends LineWinPanel {

    @Override
    public void show(IWinAnimatorData data, RoundWin win) {
        // The amount and sprite place are set before the tween starts and before the panel becomes
        // visible.
        updateWinAmount(data, win);
        updateSpritePlace(data, win);
        if (animated) {
            startTweenAnimation();
        }
        setVisible(true);
        requestLayout();
    }

    @Override
    protected Slot getLockedSlot(Slot slot) {
        // Keeps the slot's column and replaces the row with half that column's display height,
        // using integer division: a column 5 high gives row 2, and a column 4 high also gives row
        // 2.
        return new Slot(slot.getX(), SlotGame.engine().getDisplay().getHeight(slot.getX()) / 2);
    }

    @Override
    protected void updatePosition() {
        // With no sprite place yet, the current transform is left as it is.
        if (spritePlace == null) {
            return;
        }
        // Resetting to identity first drops any earlier translation, so the offsets set below are
        // absolute rather than added on.
        lineWinPanel.transform().setIdentity();
        IPoint2D spriteP = spritePlace.localToWidget(this, Point2D.ZERO);
        // Centres horizontally: a sprite place at x 100 with width 200 and a panel width of 80
        // gives tx = 100 + 60 = 160.
        lineWinPanel.transform().setTx(spriteP.x() + (spritePlace.width() - lineWinPanel.width()) / 2);
        lineWinPanel.transform().setTy(spriteP.y() + (spritePlace.height() - lineWinPanel.height()) / 2);
    }
    
    @Override
    protected void updateWinAmount(IWinAnimatorData data, RoundWin win) {
        // A WinLabel gets the raw amount and formats it itself; any other text gets the amount
        // already formatted by the game.
        if (text instanceof WinLabel) {
            ((WinLabel)text).setWin(win.getWin());
        } else {
            text.setText(SlotGame.formatAmount(win.getWin()));
        }
    }
    
    @Override
    protected void updateShape() {
        // Skips automatic shape update.
    }
}
