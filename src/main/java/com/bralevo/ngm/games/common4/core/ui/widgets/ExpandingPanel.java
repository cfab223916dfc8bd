/*
 * Makes a ReversePanel collapsible through a Toggle child found by lookup("toggle"). Clicking the
 * toggle's parent flips its selection, and the selection listener slides the panel with a bounce
 * tween and slide sounds. The expanded state is the toggle's selection itself, so expand, minimize
 * and expandedProperty all act on it. Each slide stops the previous one, and only the latest
 * reports to the external handler and re-enables content.
 */
package com.bralevo.ngm.games.common4.core.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.audio.SoundSet;
import com.bralevo.ngm.games.common4.core.ui.animation.BounceOnce;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenTranslate;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.utils.PointUtils;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ui.device.Orientation;
import com.bralevo.utils.binding.properties.BooleanProperty;

/**
 * Reverse panel which can be expanded or minimized by the "toggle" widget.
 * <p> Clicking the container of the toggle switches the state.
 */
public class ExpandingPanel extends ReversePanel {

    /**
     * When true, a minimized panel in landscape with a horizontal direction leaves the width of
     * the toggle's parent on screen; when false it slides out by its full width.
     */
    protected boolean showMinimized = true;
    protected int duration = 1000;
    protected AnimationHandler animHandler;
    protected Animation animation = new Animation.Noop();
    protected Toggle toggle;
    /**
     * True while hide() minimizes the toggle, so the selection listener skips its own slide and
     * leaves positioning to the hide animation.
     */
    protected boolean localUpdate;
    
    @Override
    public void setup(JMObject<JMNode> properties) {
        if (properties.contains("show-minimized")) {
            setShowMinimized(properties.getBoolean("show-minimized", showMinimized));
        }
        super.setup(properties);
    }
    
    @Override
    protected void init() {
        super.init();
        setPropagative(false);
        // Requires a descendant named "toggle" that is both a Toggle and a Widget with a parent;
        // otherwise the casts or getParent() fail here.
        toggle = (Toggle) lookup("toggle");
        Widget toggleWidget = (Widget) toggle;
        toggleWidget.getParent().setOnClick(e -> toggle.setSelected(!toggle.isSelected()));
        toggleWidget.setPropagative(false);
        toggle.selectedProperty().addListener((BooleanProperty b) -> {
            if (!localUpdate) {
                // The listener runs after the selection has changed, so getCurrentPos already
                // reflects the target state when the tween is built.
                toggle(b.getValue(), getDuration());
            }
        });
    }
    
    public int getDuration() {
        return duration;
    }
    
    public boolean isShowMinimized() {
        return showMinimized;
    }

    public void setShowMinimized(boolean showMinimized) {
        this.showMinimized = showMinimized;
    }
    
    public BooleanProperty expandedProperty() {
        return toggle.selectedProperty();
    }
    
    public boolean isExpanded() {
        return toggle.isSelected();
    }
    
    public void expand() {
        toggle.setSelected(true);
    }
    
    public void minimize() {
        toggle.setSelected(false);
    }
    
    protected void toggle(boolean visible, int duration) {
        animation.stop();
        Animation toggleAnim = getToggleAnimation(visible, duration);
        toggleAnim.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onStart() {
                // Stops either slide sound still playing before playing the one for the new state,
                // so fast repeated toggles don't overlap sounds.
                Audio.stop(SoundSet.SlideOut, SoundSet.SlideIn);
                (isExpanded() ? SoundSet.SlideIn : SoundSet.SlideOut).play();
                if (animHandler != null && toggleAnim == animation) {
                    animHandler.onStart();
                }
            }
            
            @Override
            public void onEnd() {
                toggleAnim.setAnimationHandler(null);
                updatePosition();
                // only the latest animation notifies listeners
                if (toggleAnim == animation) {
                    // Only the latest animation re-enables the content that is disabled below, so
                    // an older one ending cannot unlock it during a newer slide.
                    setContentInteractive(true);
                    if (animHandler != null) {
                        animHandler.onEnd();
                    }
                }
            }
            
            @Override
            public void onCancel() {
                if (animHandler != null && toggleAnim == animation) {
                    animHandler.onCancel();
                }
            }
        });
        setContentInteractive(false);
        animation = toggleAnim;
        animation.start();
    }
    
    protected Animation getToggleAnimation(boolean visible, int duration) {
        // The tween starts from the panel's present translation rather than a fixed end, so a
        // toggle reversed mid-slide continues from where the panel is.
        IPoint2D pos = getCurrentPos();
        return new TweenTranslate().setFromX(new UnitValue(transform().tx(), null))
                .setFromY(new UnitValue(transform().ty(), null))
                .setToX(new UnitValue(pos.x(), null))
                .setToY(new UnitValue(pos.y(), null))
                .setDuration(duration)
                .setInterpolator(new BounceOnce())
                .createAnimation(this);
    }
    
    @Override
    public void hide(int duration, Runnable callback) {
        super.hide(duration, callback);
        // If the panel is still visible after the hide starts, the toggle is reset to minimized
        // with localUpdate set, so no slide runs against the hide.
        if (isVisible()) {
            localUpdate = true;
            minimize();
            localUpdate = false;
        }
    }
    
    @Override
    protected IPoint2D getCurrentPos() {
        // Example in landscape with a horizontal direction, direction left, not reversed, width
        // 300, toggle parent width 60 and showMinimized: expanded gives x 0, and minimized gives
        // -1 * (300 - 60) = -240, leaving 60 pixels visible. In portrait a minimized panel uses
        // getHiddenPos, which calls the superclass position, so the two methods don't recurse.
        boolean hide = Stage.orientation() == Orientation.LANDSCAPE && dir.isHorizontal();
        return hide 
            ? new Point2D((isExpanded() 
                    ? 0 
                    : (getDir().isLeft() ? -1 : 1) * (width() 
                        - (isShowMinimized() ? ((Widget) toggle).getParent().width() : 0))) 
                    + (isReverse() ? width() : 0), 0)
            : isExpanded() ? super.getCurrentPos() : getHiddenPos();
    }
    
    @Override
    protected IPoint2D getHiddenPos() {
        boolean hide = Stage.orientation() == Orientation.LANDSCAPE && dir.isHorizontal();
        if (hide) {            
            // Adds the part still on screen to the current position, so both states end fully off
            // screen: with the numbers above, expanded 0 - 300 and minimized -240 - 60 both give
            // -300.
            float width = isExpanded() 
                    ? width() 
                    : (isShowMinimized() ? ((Widget) toggle).getParent().width() : 0);
            return PointUtils.add((getDir().isLeft() ? -1 : 1) * width, 0, getCurrentPos());
        }
        // Otherwise moves the panel down until the top of its actual graphic bounds reaches the
        // stage's bottom edge.
        return super.getCurrentPos().setY(sceneToLocal(0, Stage.height()).y() 
                + transform().ty() - getGraphicBounds(GBType.ACTUAL).minY());
    }
    
    @Override
    public boolean isAnimating() {
        // Reports only the toggle animation, not the inherited show/hide animation.
        return animation.isAnimating();
    }
    
    @Override
    public void setAnimationHandler(AnimationHandler handler) {
        this.animHandler = handler;
    }
    
}
