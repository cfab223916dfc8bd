/*
 * Win label that keeps the amount's sign by default and formats the amount through GameContext,
 * turning the text monospace when required.
 */
package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.utils.StringUtils;

public class WinLabel extends com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel {

    public WinLabel(){
        this.setHideSign(false);
    }

    @Override
    public void setWin(long win) {
        // When hide-sign is on, false is passed; otherwise null is passed.
        String winString = GameContext.formatAmount(win, null, isHideSign()? false : null);
        if (isMonospace()) {
            winString = StringUtils.monospace(winString);
        }
        setTextValue(winString);
    }

}
