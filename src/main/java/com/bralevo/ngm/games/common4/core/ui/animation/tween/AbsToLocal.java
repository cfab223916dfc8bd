/*
 * Runs convert() once, inside a zero-duration action, when the tween plays; copy() gives a new
 * instance carrying this one's prototype settings. convert() only acts when the parent's layout is
 * an AnchorExLayout and the widget is marked absolute; it then rewrites the anchors relative to
 * the parent and clears the mark, so a second run changes nothing.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.Layout;

/**
 * Instant tween that turns its widget's anchors from parts of the anchor-ex root into parts of its parent,
 * keeping it where it is.
 */
public class AbsToLocal extends TweenAnchorOrientable {

    @Override
    public TweenAnimation copy() {
        return new AbsToLocal().setProto(this);
    }

    @Override
    protected Animation createAnimation() {
        return new Animation.Action() {
            @Override
            public void run() {
                convert();
            }
        };
    }

    @Override
    protected float duration() {
        return 0;
    }

    protected void convert() {
        Widget w = getWidget();
        Widget parent = w.getParent();
        Layout l = getLayout(parent);
        if (!(l instanceof AnchorExLayout) || !AnchorExLayout.isAbsolute(w)) {
            return;
        }
        Widget root = WidgetUtils.lookupWidget(parent, ((AnchorExLayout) l).getRootPath());
        apply(absToLocal(getDefaultInsets(), parent, root));
        // Clearing the mark is what LocalToAbs checks before converting back.
        AnchorExLayout.setAbsolute(w, false);
    }
}
