/*
 * Mirrors a panel horizontally and shifts its translation so the mirrored content stays in its own
 * box, and animates showing and hiding it by translation. Changing the reverse property mirrors
 * anchors and alignment when autoAlign is on, flips this panel and every "@static" widget, then
 * repositions. Stage orientation changes realign through a listener added in init, which the first
 * setup call runs once and destroy removes. show and hide tween between getHiddenPos and
 * getVisiblePos, and only the latest of these animations runs its end steps and callback.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.IAnimation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenTranslate;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.common.HPos;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.common.VPos;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.utils.PointUtils;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.layouts.StackLayout;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.ui.device.Orientation;
import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel which can reverse and move content accordingly.
 * <p> Moves and reverses widget (and widgets from {@link #inverted} list) along X axis.
 * <p> Animates appearance.
 */
public class ReversePanel extends Panel {

    /**
     * Configured direction; getDir gives the effective one after reversal.
     */
    protected Dir dir = Dir.LEFT();
    private BooleanProperty reverse = new BooleanProperty();
    /**
     * Mirrored widgets other than this panel, each shifted by its own width in updatePosition.
     */
    protected List<Widget> inverted = new ArrayList<>();
    protected boolean autoAlign = true;
    protected Pos pAlign = Pos.CENTER;
    protected boolean initialized;
    protected InvalidationListener<Observable> orientationListener;
    protected Animation visAnimation = new Animation.Noop();
    
    @Override
    public void setup(JMObject<JMNode> properties) {
        // The superclass is set up first; init runs on the first call only, so repeated setup
        // doesn't add listeners twice.
        super.setup(properties);
        if (properties.contains("dir")) {
            dir = Dir.parse(properties.getString("dir"), dir);
        }
        if (properties.contains("auto-align")) {
            setAutoAlign(properties.getBoolean("auto-align"));
        }
        if (properties.contains("portrait-alignment")) {
            pAlign = Pos.parse(properties.getString("portrait-alignment"), pAlign);
        }
        if (!initialized) {
            initialized = true;
            init();
        }
    }
    
    protected void init() {
        reverse.addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty b) {
                updateDirection();
                updatePosition();
            }
        });
        orientationListener = new InvalidationListener<Observable>() {
            @Override
            public void invalidated(Observable o) {
                updateOrientation();
            }
        };
        // The stage property holds this listener, and through it the panel, until destroy removes
        // it.
        Stage.orientationProperty().addListener(orientationListener);
    }
    
    protected void updateOrientation() {
        // With autoAlign off, orientation changes leave anchors, alignment and position untouched.
        if (!isAutoAlign()) {
            return;
        }
        if (isReverse()) {
            reverseAnchors();
        }
        updateAlignment();
        updatePosition();

    }
    
    /**
     * Layout or reverse should depends on this value.
     * @return direction (or default value).
     */
    public Dir getDir() {
        // Example: dir LEFT while reversed gives RIGHT; vertical directions are never swapped.
        return dir.isHorizontal() && isReverse() ? (dir.isLeft() ? Dir.RIGHT() : Dir.LEFT()) : dir;
    }
    
    public BooleanProperty reverseProperty() {
        return reverse;
    }
    
    public boolean isReverse() {
        return reverseProperty().getValue();
    }
    
    public void reverse() {
        // The property listener from init then runs updateDirection and updatePosition.
        reverseProperty().setValue(!isReverse());
    }
    
    public boolean isAutoAlign() {
        return autoAlign;
    }
    
    public void setAutoAlign(boolean autoReverse) {
        this.autoAlign = autoReverse;
    }
    
    public Pos getPortraitAlignment() {
        return pAlign;
    }

    public void setPortraitAlignment(Pos pAlign) {
        // Recomputed only on change; the value is applied only in portrait, as
        // updateAlignment(Pos) shows.
        if (this.pAlign != pAlign) {
            this.pAlign = pAlign;
            updateAlignment();
        }
    }

    protected void updateDirection() {
        if (isAutoAlign()) {
            reverseAnchors();
            updateAlignment();
        }
        updateDirection(this);
        // Each widget matched by the "@static" lookup is flipped on its own as well.
        List<Widget> static_ = lookupAll("@static");
        for (int i = 0; i < static_.size(); i++) {
            Widget g = static_.get(i);
            updateDirection(g);
        }
    }

    protected void reverseAnchors() {
        WidgetUtils.reverseAnchorsX(this);
    }

    protected void updateAlignment() {
        StackLayout.setAlignment(this, updateAlignment(StackLayout.getAlignment(this)));
        AnchorLayout.setAlignment(this, updateAlignment(AnchorLayout.getAlignment(this)));
    }

    protected Pos updateAlignment(Pos align) {
        // In landscape the horizontal part follows the effective direction and the vertical part
        // is kept, with CENTER when no alignment is set; portrait always uses pAlign.
        if (Stage.orientation() == Orientation.LANDSCAPE) {
            VPos vp = align == null ? VPos.CENTER : align.getVpos();
            return WidgetUtils.toPos(getDir().isLeft() ? HPos.LEFT : HPos.RIGHT, vp);
        }
        return pAlign;
    }
    
    protected void updateDirection(Widget g) {
        if (g == null) {
            return;
        }
        if (isReverse()) {
            // Scale -1 maps local x 0..w to -w..0; updatePosition's translation by w brings it
            // back.
            g.transform().setScaleX(-1);
            if (g != this && !inverted.contains(g)) {
                inverted.add(g);
            }
        } else {
            // Unreversing resets the transform to identity except ty, dropping the mirror and the
            // x shift while keeping the vertical offset used by show and hide.
            g.transform().setTransform(1, 0, 0, 1, 0, g.transform().ty());
            inverted.remove(g);
        }
    }
    
    protected void updatePosition() {
        // Example: a reversed panel of width 200 gets translation x 200, so its mirrored content
        // again spans 0..200.
        IPoint2D pos = getCurrentPos();
        transform().setTranslation(pos.x(), pos.y());
        for (int i = 0; i < inverted.size(); i++) {
            Widget g = inverted.get(i);
            g.transform().setTx(g.width());
        }
    }
    
    protected IPoint2D getCurrentPos() {
        return new Point2D(isReverse() ? width() : 0, 0);
    }

    public void show(int duration, Runnable handler) {
        animateVisible(true, duration, handler);
    }
    
    public void hide(int duration, Runnable handler) {
        animateVisible(false, duration, handler);
    }
    
    protected void animateVisible(boolean visible, int duration, Runnable handler) {
        // Stops the previous show or hide so two tweens don't drive the translation; both end
        // points are computed now, from the current size and orientation.
        stopAnimation();
        IPoint2D hiddenPos = getHiddenPos();
        IPoint2D visiblePos = getVisiblePos();
        IPoint2D fromPos = visible ? hiddenPos : visiblePos;
        IPoint2D toPos = visible ? visiblePos : hiddenPos;
        Animation ta = AnimationUtils.immediateWrapper(new TweenTranslate()
                .setFromX(new UnitValue(fromPos.x(), null)).setFromY(new UnitValue(fromPos.y(), null))
                .setToX(new UnitValue(toPos.x(), null)).setToY(new UnitValue(toPos.y(), null))
                .setDuration(duration)
                .createAnimation(this));
        ta.setAnimationHandler(new AnimationHandler() {
            public void onStart() {
                // Content is disabled for the whole tween, and a panel being shown is made visible
                // before it moves in.
                setContentInteractive(false);
                if(visible){
                    setVisible(true);
                }
            }
            @Override
            public void onEnd() {
                ta.setAnimationHandler(null);
                // A superseded animation ends silently: no repositioning, no visibility change, no
                // re-enabling and no callback.
                if (ta == getAnimation()) {
                    // Snaps the translation to getCurrentPos; after a hide the panel is made
                    // invisible right after, so the snap isn't seen.
                    updatePosition();
                    if(!visible){
                        setVisible(false);
                    }
                    setContentInteractive(true);
                    if (handler != null) {
                        handler.run();
                    }
                }
            }
        });
        visAnimation = ta;
        visAnimation.start();
    }
    
    /** Stops current animation. */
    public void stopAnimation() {
        visAnimation.stop();
    }
    
    /** @return current animation. */
    public IAnimation getAnimation() {
        return visAnimation;
    }

    protected IPoint2D getVisiblePos() {
        return getCurrentPos();
    }

    protected IPoint2D getHiddenPos() {
        IPoint2D pos = getCurrentPos();
        boolean hide = Stage.orientation() == Orientation.LANDSCAPE && dir.isHorizontal();
        // In landscape with a horizontal dir the panel moves one full width toward its effective
        // direction, for example -200 for width 200 facing left. Otherwise y becomes the current
        // ty plus the local distance from the top of the actual graphic bounds to the stage
        // bottom: stage bottom at local y 800, minY 100 and ty 0 give y 700.
        return hide 
            ? PointUtils.add((getDir().isLeft()?-1:1)*width(), 0, pos)
            : pos.setY(sceneToLocal(0, Stage.height()).y() + transform().ty() - getGraphicBounds(GBType.ACTUAL).minY());
    }
    
    /**
     * Changes interactivity of content widgets.
     * @param enable whether the content widgets are interactive
     */
    public void setContentInteractive(boolean enable) {
        // Only descendants change; the panel itself keeps its own interactivity.
        setInteractiveDeep(this, enable);
    }
    
    protected void setInteractiveDeep(ParentWidget parent, boolean enable) {
        List<? extends Widget> ch = parent.getChildren();
        for (int i = 0; i < ch.size(); i++) {
            Widget c = ch.get(i);
            c.setInteractive(enable);
            if (c instanceof ParentWidget) {
                setInteractiveDeep((ParentWidget)c, enable);
            }
        }
    }
    
    @Override
    protected void layoutNestedParents() {
        super.layoutNestedParents();
        // Layout can change width(), which the translation and the inverted widgets' offsets
        // depend on, so the position is recomputed afterwards.
        updatePosition();
    }
    
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Reapplies the reverse offset after the base position changes.
        updatePosition();
    }
    
    public void destroy() {
        if (orientationListener != null) {
            Stage.orientationProperty().removeListener(orientationListener);
        }
        super.destroy();
    }
    
}
