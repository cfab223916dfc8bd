/*
 * In onInit, turns the scene points "from" and "to" into translation values for the widget, then
 * interpolates the translation in onApply. It reuses TweenMove's x0..y1 fields to hold
 * translations rather than positions.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * Slides its widget between two points of the scene ("from", "to"), by its translation.
 */
public class SlideAbs extends TweenMove {

    @Override
    public SlideAbs copy() {
        return (SlideAbs) new SlideAbs().setProto(this);
    }

    @Override
    protected void onInit(com.bralevo.ngm.uicore.animation.Animation.One animation, float duration) {
        Widget w = getWidget();
        IPoint2D f = from == null ? null : toTranslation(from);
        IPoint2D t = to == null ? null : toTranslation(to);
        // An absent "from" starts at the widget's current translation. An absent "to" keeps the
        // slide on that start value.
        x0 = f == null ? w.transform().tx() : f.x();
        y0 = f == null ? w.transform().ty() : f.y();
        x1 = t == null ? x0 : t.x();
        y1 = t == null ? y0 : t.y();
    }

    /**
     * The translation that puts the widget at the scene point.
     */
    protected IPoint2D toTranslation(IPoint2D scenePoint) {
        Widget w = getWidget();
        // Without a parent, the scene point is taken as already local.
        IPoint2D local = w.getParent() == null ? scenePoint : w.getParent().sceneToLocal(scenePoint.x(), scenePoint.y());
        // Subtracting the widget's position turns the parent-local point into a translation. For
        // example, a widget at x 100 and a point at local x 150 give tx 50.
        return local.set(local.x() - w.x(), local.y() - w.y());
    }

    @Override
    protected void onApply(float value) {
        getWidget().transform().setTranslation(x0 + (x1 - x0) * value, y0 + (y1 - y0) * value);
    }
}
