package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.Layout;

/**
 * Instant tween that turns its widget's anchors from parts of its parent into parts of the anchor-ex root,
 * keeping it where it is.
 */
public class LocalToAbs extends AbsToLocal {

    @Override
    public TweenAnimation copy() {
        return new LocalToAbs().setProto(this);
    }

    @Override
    protected void convert() {
        Widget w = getWidget();
        Widget parent = w.getParent();
        Layout l = getLayout(parent);
        // Only a widget in an AnchorExLayout that is not yet absolute is converted, so repeating
        // this does nothing.
        if (!(l instanceof AnchorExLayout) || AnchorExLayout.isAbsolute(w)) {
            return;
        }
        Widget root = WidgetUtils.lookupWidget(parent, ((AnchorExLayout) l).getRootPath());
        // Anchors are rewritten against the same root that AbsToLocal uses, and only then is the
        // widget marked absolute.
        apply(localToAbs(getDefaultInsets(), parent, root));
        AnchorExLayout.setAbsolute(w, true);
    }
}
