/*
 * Tweens a widget's four anchor insets from a start set to an end set, with separate sets for
 * landscape and portrait chosen by the stage orientation on each frame. The animation itself only
 * drives a point from (0,0) to (1,1): x, with its own interpolator, moves left and right, and y
 * moves top and bottom. apply turns that point into insets and writes them through AnchorLayout.
 * On animation init, missing insets fall back to the widget's current anchors. Inside an
 * AnchorExLayout, the start insets are converted between parent-relative and root-relative
 * percentages when from-abs and to-abs differ.
 */
package com.bralevo.ngm.games.common4.core.ui.animation.tween;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.layout.AnchorExLayout;
import com.bralevo.ngm.games.common4.core.ui.widgets.AbsolutePosPanel;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.layouts.Layout;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.ui.device.Orientation;

public class TweenAnchorOrientable extends TweenAnimation.Interped {

    /**
     * Configured endpoints, L for landscape and P for portrait. A null value means the widget's
     * anchors at init are used instead.
     */
    protected Insets fromL, fromP, toL, toP;
    /**
     * Resolved endpoints, filled in by onInit and read by from and to while the animation runs.
     */
    protected Insets _fromL, _fromP, _toL, _toP;
    /**
     * Whether the start or end insets are percentages of the AnchorExLayout root rather than of
     * the parent.
     */
    protected boolean fromAbs, toAbs;
    /**
     * _root is assigned only in onInit, and only when the parent's layout is an AnchorExLayout.
     * Without it no conversion happens.
     */
    protected Widget _parent, _root;
    /**
     * Per-axis interpolators. A null one is replaced by the shared interpolator in init.
     */
    protected Interpolator interpX, interpY;

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains(CFG.FROM_L)) {
            fromL = new Insets(config.get(CFG.FROM_L));
        }
        if (config.contains(CFG.FROM_P)) {
            fromP = new Insets(config.get(CFG.FROM_P));
        }
        // The combined key is checked after the per-orientation keys, so it overrides them when
        // both are present, and both fields then share one Insets object.
        if (config.contains(CFG.FROM)) {
            fromL = fromP = new Insets(config.get(CFG.FROM));
        }
        if (config.contains(CFG.TO_L)) {
            toL = new Insets(config.get(CFG.TO_L));
        }
        if (config.contains(CFG.TO_P)) {
            toP = new Insets(config.get(CFG.TO_P));
        }
        // Same rule as for from: the combined to key wins over to.l and to.p.
        if (config.contains(CFG.TO)) {
            toL = toP = new Insets(config.get(CFG.TO));
        }
        if (config.contains(CFG.INTERP_X)) {
            interpX = Animations.getInterpolator(config.get(CFG.INTERP_X));
        }
        if (config.contains(CFG.INTERP_Y)) {
            interpY = Animations.getInterpolator(config.get(CFG.INTERP_Y));
        }
        if (config.contains(CFG.FROM_ABS)) {
            fromAbs = config.getBoolean(CFG.FROM_ABS);
        }
        if (config.contains(CFG.TO_ABS)) {
            toAbs = config.getBoolean(CFG.TO_ABS);
        }
    }

    @Override
    protected Animation createAnimation() {
        // init runs first so that a missing per-axis interpolator is filled in before it is handed
        // to the animation.
        init();
        // Only a 0..1 progress pair is animated, which lets the real endpoints be resolved late,
        // in onInit.
        return new Animation.Two(createValue())
                .using(interpX, interpY)
                .in(duration())
                .from(0, 0)
                .to(1, 1);
    }

    @Override
    public void init() {
        super.init();

        if (interpX == null) {
            interpX = interpolator;
        }
        if (interpY == null) {
            interpY = interpolator;
        }
    }

    protected Animation.Target<IPoint2D> createValue() {
        // The anonymous value sends the animation's init call to onInit and each per-frame set
        // call to apply.
        return new Animation.ValueXY() {
            @Override
            public void init(Animation anim, float start) {
                TweenAnchorOrientable.this.onInit(anim, start);
            }

            @Override
            public void set(IPoint2D xy) {
                TweenAnchorOrientable.this.apply(xy);
            }
        };
    }

    /**
     * Runs when the animation initializes, so default insets match the widget's anchors at that
     * moment, not when the tween was configured.
     */
    protected void onInit(Animation anim, float start) {
        _fromL = fromL != null ? fromL : getDefaultInsets();
        _fromP = fromP != null ? fromP : getDefaultInsets();
        _toL = toL != null ? toL : getDefaultInsets();
        _toP = toP != null ? toP : getDefaultInsets();

        _parent = getWidget().getParent();
        Layout l = getLayout(_parent);
        if (l instanceof AnchorExLayout) {
            _root = WidgetUtils.lookupWidget(_parent, ((AnchorExLayout) l).getRootPath());
            // The widget is switched to the end mode here, and apply converts the start insets
            // into that same mode.
            AnchorExLayout.setAbsolute(getWidget(), toAbs);
        }
    }

    /**
     * Returns null for any other parent, which skips the root lookup in onInit.
     */
    protected Layout getLayout(Widget parent) {
        if (parent instanceof AbsolutePosPanel) {
            return ((AbsolutePosPanel) parent).getLayout();
        }
        if (parent instanceof Panel) {
            return ((Panel) parent).getLayout();
        }
        return null;
    }

    /**
     * Each edge is mapped from root to parent coordinates. For example, a top of 10 on a root 800
     * high is root y = 80; if the parent sits 40 below the root's top and is 400 high, that
     * becomes (80 - 40) / 400 · 100 = 10 percent. Right and bottom are measured from the far edge,
     * hence the 100 minus.
     */
    protected Insets absToLocal(Insets i, Widget parent, Widget root) {
        root.localToWidget(parent, 0, root.height() / 100f * i.top(), _tmpPoint);
        float top = _tmpPoint.y() / parent.height() * 100;
        root.localToWidget(parent, root.width() - root.width() / 100f * i.right(), 0, _tmpPoint);
        float right = 100 - _tmpPoint.x() / parent.width() * 100;
        root.localToWidget(parent, 0, root.height() - root.height() / 100f * i.bottom(), _tmpPoint);
        float bottom = 100 - _tmpPoint.y() / parent.height() * 100;
        root.localToWidget(parent, root.width() / 100f * i.left(), 0, _tmpPoint);
        float left = _tmpPoint.x() / parent.width() * 100;
        return new Insets(top, right, bottom, left);
    }

    /**
     * Mirror of absToLocal: it maps parent-relative percentages into root-relative ones, measuring
     * right and bottom from the far edge in the same way.
     */
    protected Insets localToAbs(Insets i, Widget parent, Widget root) {
        parent.localToWidget(root, 0, parent.height() / 100f * i.top(), _tmpPoint);
        float top = _tmpPoint.y() / root.height() * 100;
        parent.localToWidget(root, parent.width() - parent.width() / 100f * i.right(), 0, _tmpPoint);
        float right = 100 - _tmpPoint.x() / root.width() * 100;
        parent.localToWidget(root, 0, parent.height() - parent.height() / 100f * i.bottom(), _tmpPoint);
        float bottom = 100 - _tmpPoint.y() / root.height() * 100;
        parent.localToWidget(root, parent.width() / 100f * i.left(), 0, _tmpPoint);
        float left = _tmpPoint.x() / root.width() * 100;
        return new Insets(top, right, bottom, left);
    }

    /**
     * Reads the widget's current anchors, using 0 for any side that has no anchor or no value.
     */
    protected Insets getDefaultInsets() {
        Widget w = getWidget();
        UnitValue t = AnchorLayout.getTopAnchor(w);
        UnitValue r = AnchorLayout.getRightAnchor(w);
        UnitValue b = AnchorLayout.getBottomAnchor(w);
        UnitValue l = AnchorLayout.getLeftAnchor(w);
        return new Insets(
                t != null && t.getValue() != null ? t.getValue() : 0,
                r != null && r.getValue() != null ? r.getValue() : 0,
                b != null && b.getValue() != null ? b.getValue() : 0,
                l != null && l.getValue() != null ? l.getValue() : 0
        );
    }

    /**
     * Scratch point that every conversion call overwrites. Its contents only matter inside a
     * single conversion.
     */
    private IPoint2D _tmpPoint = new Point2D();

    protected void apply(IPoint2D xy) {
        // Endpoints are chosen on every frame, so a change of orientation mid-animation switches
        // to the other pair.
        Insets from = from();
        Insets to = to();
        // Only the start insets are converted, into the end's mode, and the conversion is repeated
        // on every frame.
        if (_root != null && toAbs != fromAbs) {
            if (fromAbs) {
                from = absToLocal(from, _parent, _root);
            } else {
                from = localToAbs(from, _parent, _root);
            }
        }

        // Top and bottom follow y progress, left and right follow x progress. For example, going
        // from top 0 to top 20 at y = 0.25 gives a top of 5.
        Float t = from.top() + (to.top() - from.top()) * xy.y();
        Float r = from.right() + (to.right() - from.right()) * xy.x();
        Float b = from.bottom() + (to.bottom() - from.bottom()) * xy.y();
        Float l = from.left() + (to.left() - from.left()) * xy.x();

        AnchorLayout.setAnchors(getWidget(), t, r, b, l);
    }

    /**
     * Writes one fixed set of insets directly, with no interpolation.
     */
    protected void apply(Insets offsets) {
        AnchorLayout.setAnchors(getWidget(),
                offsets.top(),
                offsets.right(),
                offsets.bottom(),
                offsets.left());
    }

    @Override
    public TweenAnimation copy() {
        return new TweenAnchorOrientable().setProto(this);
    }

    /**
     * Copies only the configured fields. The resolved endpoints, parent and root are left for the
     * copy's own onInit.
     */
    protected TweenAnchorOrientable setProto(TweenAnchorOrientable proto) {
        super.setProto(proto);

        setFromAbs(proto.isFromAbs());
        setToAbs(proto.isToAbs());
        setFromL(proto.getFromL());
        setFromP(proto.getFromP());
        setToL(proto.getToL());
        setToP(proto.getToP());
        // Interpolators are copied as they stand, including any that init already filled from the
        // shared interpolator.
        setInterpX(proto.getInterpX());
        setInterpY(proto.getInterpY());
        return this;
    }

    /**
     * Returns the resolved start pair, which is null until onInit has run. to follows the same
     * rule for the end pair.
     */
    protected Insets from() {
        return Stage.orientation() == Orientation.LANDSCAPE ? _fromL : _fromP;
    }

    protected Insets to() {
        return Stage.orientation() == Orientation.LANDSCAPE ? _toL : _toP;
    }

    public Insets getFromL() {
        return fromL;
    }

    public TweenAnchorOrientable setFromL(Insets fromL) {
        this.fromL = fromL;
        return this;
    }

    public Insets getFromP() {
        return fromP;
    }

    public TweenAnchorOrientable setFromP(Insets fromP) {
        this.fromP = fromP;
        return this;
    }

    public Insets getToL() {
        return toL;
    }

    public TweenAnchorOrientable setToL(Insets toL) {
        this.toL = toL;
        return this;
    }

    public Insets getToP() {
        return toP;
    }

    public TweenAnchorOrientable setToP(Insets toP) {
        this.toP = toP;
        return this;
    }

    public boolean isFromAbs() {
        return fromAbs;
    }

    public TweenAnchorOrientable setFromAbs(boolean fromAbs) {
        this.fromAbs = fromAbs;
        return this;
    }

    public boolean isToAbs() {
        return toAbs;
    }

    public TweenAnchorOrientable setToAbs(boolean toAbs) {
        this.toAbs = toAbs;
        return this;
    }

    public Interpolator getInterpX() {
        return interpX;
    }

    public TweenAnchorOrientable setInterpX(Interpolator interpX) {
        this.interpX = interpX;
        return this;
    }

    public Interpolator getInterpY() {
        return interpY;
    }

    public TweenAnchorOrientable setInterpY(Interpolator interpY) {
        this.interpY = interpY;
        return this;
    }

    /**
     * Config keys. from and to set both orientations at once; the .l and .p forms set one
     * orientation each.
     */
    public interface CFG extends Interped.CFG {

        String FROM_L = "from.l";
        String FROM_P = "from.p";
        String FROM = "from";
        String TO_L = "to.l";
        String TO_P = "to.p";
        String TO = "to";
        String INTERP_X = "interpolator.x";
        String INTERP_Y = "interpolator.y";
        String FROM_ABS = "from-abs";
        String TO_ABS = "to-abs";

    }

}
