// Stand-in for the ngm.uicore game engine (not in the repository): the base of all widgets. A widget holds
// its id, groups, bounds, transform, flags, properties, event handlers and tween; painting records onto a
// G2D and nothing is rendered.
package com.bralevo.ngm.uicore.widget;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.Bounds;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.EventBus;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.InteractionListener;
import com.bralevo.ngm.uicore.events.manager.keyboard.Shortcut;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Setup copies each config key that is present into the widget through the same setters used at
 * runtime. Visibility and disabled state are combined with every ancestor by recursing up the
 * parent chain. fireEvent first runs the widget's own handlers, then adds an ActionEvent when a
 * Control's click is not consumed, then passes the event to the parent unless it was consumed,
 * propagation is off, or it is an AnimationEvent. tweenRun keeps the current run, so a replaced
 * run that ends late leaves its successor untouched. repaint saves the G2D, applies the position
 * and transform, paints, then restores.
 */
public class Widget implements InteractionListener, Configurable<JMObject<JMNode>> {

    /** Which bounds getGraphicBounds gives: the layout box or what is drawn. */
    public enum GBType {
        LAYOUT, ACTUAL;

        /** Whether a widget's drawing can reach past its layout box for this type. */
        public boolean isApplicable(Widget widget) {
            return this == ACTUAL;
        }
    }

    public interface CFG {
        String TYPE = "type";
        String ID = "id";
        String GROUP = "group";
        String VISIBLE = "visible";
        String MANAGED = "managed";
        String INTERACTIVE = "interactive";
        String DISABLED = "disabled";
        String PROPAGATIVE = "propagative";
        String X = "x";
        String Y = "y";
        String WIDTH = "width";
        String HEIGHT = "height";
        String OPACITY = "opacity";
        String BACKGROUND = "background";
        String ANIMATION = "animation";
        String SHORTCUT = "shortcut";
        String ASPECT_RATIO = "aspect-ratio";
    }

    private String id;
    private final Set<String> groups = new LinkedHashSet<>();
    private ParentWidget parent;
    private Scene<?> scene;
    private float x, y, width, height, opacity = 1;
    private Float aspectRatio;
    private final Transform2D transform = new Transform2D();
    private boolean visible = true, managed = true, interactive = true, disabled, propagative = true;
    private final Map<Object, Object> properties = new HashMap<>();
    private final EventBus events = new EventBus();
    private HandlerRegistration onClick, onAction;
    private Background background;
    private TweenAnimation tweenAnimation;
    private Animation tweenRun;
    private AnimationHandler animationHandler;
    private Shortcut shortcut;
    private JMObject<JMNode> config;
    private final Renderer renderer = new Renderer();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        config = cfg;
        if (cfg.contains(CFG.ID)) setId(cfg.getString(CFG.ID));
        if (cfg.contains(CFG.GROUP)) {
            JMNode g = cfg.get(CFG.GROUP);
            if (JMHelper.isArray(g)) groups.addAll(JMM.stringCollection(g, new ArrayList<String>()));
            else groups.add(JMHelper.asValue(g).asText());
        }
        if (cfg.contains(CFG.VISIBLE)) setVisible(cfg.getBoolean(CFG.VISIBLE, visible));
        if (cfg.contains(CFG.MANAGED)) setManaged(cfg.getBoolean(CFG.MANAGED, managed));
        if (cfg.contains(CFG.INTERACTIVE)) setInteractive(cfg.getBoolean(CFG.INTERACTIVE, interactive));
        if (cfg.contains(CFG.DISABLED)) setDisabled(cfg.getBoolean(CFG.DISABLED, disabled));
        if (cfg.contains(CFG.PROPAGATIVE)) setPropagative(cfg.getBoolean(CFG.PROPAGATIVE, propagative));
        if (cfg.contains(CFG.X) || cfg.contains(CFG.Y)) setPosition(cfg.getFloat(CFG.X, x), cfg.getFloat(CFG.Y, y));
        if (cfg.contains(CFG.WIDTH) || cfg.contains(CFG.HEIGHT)) resize(cfg.getFloat(CFG.WIDTH, width), cfg.getFloat(CFG.HEIGHT, height));
        if (cfg.contains(CFG.OPACITY)) setOpacity(cfg.getFloat(CFG.OPACITY, opacity));
        if (cfg.contains(CFG.ASPECT_RATIO)) setAspectRatio(cfg.getFloat(CFG.ASPECT_RATIO, aspectRatio));
        if (cfg.contains(CFG.BACKGROUND) && !JMHelper.isNull(cfg.get(CFG.BACKGROUND))) setBackground(new Background(cfg.get(CFG.BACKGROUND)));
        if (cfg.contains(CFG.SHORTCUT)) shortcut = Shortcut.parse(cfg.getString(CFG.SHORTCUT));
        if (cfg.contains(CFG.ANIMATION)) {
            JMNode a = cfg.get(CFG.ANIMATION);
            setTweenAnimation(JMHelper.isObject(a) ? com.bralevo.ngm.uicore.project.Animations.createAndSetupTween(JMHelper.asObject(a))
                    : Resources.getAnimation(JMHelper.asValue(a).asText()));
        }
    }

    /** The config this widget was set up from. */
    public JMObject<JMNode> getConfig() {
        return config != null ? config : JMM.object();
    }

    public void destroy() {
        stopTweenAnimation();
        events.removeHandlers();
        if (parent != null) parent.removeChildren(this);
    }

    // ---- identity and tree

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Set<String> getGroups() { return groups; }

    public boolean inGroup(String group) { return groups.contains(group); }

    public ParentWidget getParent() { return parent; }

    void setParent(ParentWidget parent) { this.parent = parent; }

    public boolean isRoot() { return parent == null; }

    public Widget getRoot() {
        Widget w = this;
        while (w.parent != null) w = w.parent;
        return w;
    }

    public Scene<?> getScene() {
        Widget root = getRoot();
        return root.scene;
    }

    public void setScene(Scene<?> scene) { this.scene = scene; }

    // ---- geometry

    public float x() { return x; }

    public float y() { return y; }

    public float width() { return width; }

    public float height() { return height; }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        if (posProperty != null) posProperty.setValue(new com.bralevo.ngm.uicore.common.Point2D(x, y));
    }

    public void relocate(float x, float y) { setPosition(x, y); }

    public void setX(float x) { setPosition(x, y); }

    public void setY(float y) { setPosition(x, y); }

    public void resize(float width, float height) {
        boolean changed = width != this.width || height != this.height;
        this.width = width;
        this.height = height;
        if (changed) onResize();
    }

    public void setSize(float width, float height) { resize(width, height); }

    protected void onResize() {
        requestLayout();
    }

    public void requestLayout() {
    }

    public boolean isResizable() { return true; }

    /** Width to height kept by layouts; null when free. */
    public Float getAspectRatio() { return aspectRatio; }

    public void setAspectRatio(Float aspectRatio) { this.aspectRatio = aspectRatio; }

    public Transform2D transform() { return transform; }

    /** The transform from this widget's space to the scene's. */
    public Transform2D topTransform() {
        Transform2D t = new Transform2D();
        for (Widget w = this; w != null; w = w.parent) {
            Transform2D local = new Transform2D().set(w.transform);
            local.setTranslation(local.tx() + w.x, local.ty() + w.y);
            t.preConcatenate(local);
        }
        return t;
    }

    public IPoint2D localToScene(IPoint2D p) {
        return localToScene(p.x(), p.y());
    }

    public IPoint2D sceneToLocal(IPoint2D p) {
        return sceneToLocal(p.x(), p.y());
    }

    public IPoint2D localToScene(float px, float py) {
        Transform2D t = topTransform();
        return new Point2D(t.m00 * px + t.m10 * py + t.tx, t.m01 * px + t.m11 * py + t.ty);
    }

    public IPoint2D sceneToLocal(float px, float py) {
        pythagoras.f.Point p = topTransform().inverseTransform(new pythagoras.f.Point(px, py), new pythagoras.f.Point());
        return new Point2D(p.x, p.y);
    }

    public IPoint2D localToWidget(Widget target, float px, float py, IPoint2D result) {
        IPoint2D s = localToScene(px, py);
        IPoint2D l = target.sceneToLocal(s.x(), s.y());
        return (result == null ? new Point2D() : result).set(l.x(), l.y());
    }

    public Bounds getLayoutBounds() { return new Bounds(x, y, width, height); }

    public Bounds getGraphicBounds(GBType type) {
        return type == GBType.LAYOUT ? getLayoutBounds()
                : new Bounds(x + transform.tx(), y + transform.ty(), width * transform.scaleX(), height * transform.scaleY());
    }

    public boolean hitTest(float px, float py) {
        return px >= 0 && py >= 0 && px < width && py < height;
    }

    // ---- flags

    public boolean isVisible() { return isVisible(true); }

    /** With parents, the widget is visible only when all its parents are. */
    public boolean isVisible(boolean withParents) {
        return visible && (!withParents || parent == null || parent.isVisible(true));
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        validateRegistrations();
    }

    public boolean isManaged() { return managed; }

    public void setManaged(boolean managed) { this.managed = managed; }

    public boolean isInteractive() { return interactive; }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        validateRegistrations();
    }

    public boolean isDisabled() { return isDisabled(true); }

    public boolean isDisabled(boolean withParents) {
        return disabled || (withParents && parent != null && parent.isDisabled(true));
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        disabledProperty.setValue(disabled);
    }

    public boolean isPropagative() { return propagative; }

    public void setPropagative(boolean propagative) { this.propagative = propagative; }

    public float getOpacity() { return opacity; }

    public void setOpacity(float opacity) { this.opacity = opacity; }

    protected boolean isInteractiveAndVisible() {
        return isInteractive() && !isDisabled() && isVisible();
    }

    // ---- interaction

    public int getPriority() { return 0; }

    public boolean isInteractionTrackable() { return isInteractiveAndVisible(); }

    public boolean isKeyboardTrackable() { return shortcut != null; }

    public void onInteractionKey(KeyEvent event) {
    }

    public Shortcut getShortcut() { return shortcut; }

    public void setShortcut(Shortcut shortcut) { this.shortcut = shortcut; }

    /** A click at a local point, as the engine's pointer dispatch delivers it. */
    public void click() {
        if (isInteractiveAndVisible()) fireEvent(new ClickEvent(this));
    }

    // ---- properties

    @SuppressWarnings("unchecked")
    public <T> T getProperty(Object key) {
        return (T) properties.get(key);
    }

    public Widget setProperty(Object key, Object value) {
        if (value == null) properties.remove(key);
        else properties.put(key, value);
        return this;
    }

    public boolean hasProperty(Object key) { return properties.containsKey(key); }

    // ---- events

    public <T extends Event> HandlerRegistration addEventHandler(Class<T> type, Handler<? super T> handler) {
        return events.addHandler(type, handler);
    }

    public boolean hasEventHandlers() { return events.hasHandlers(); }

    public void fireEvent(Event event) {
        if (event.getSource() == null) event.setSource(this);
        events.fire(event);
        if (event instanceof ClickEvent && this instanceof com.bralevo.ngm.uicore.widget.controls.Control && !event.isConsumed()) {
            events.fire(new ActionEvent(this));
        }
        if (propagative && parent != null && !event.isConsumed() && !(event instanceof AnimationEvent)) parent.fireEvent(event);
    }

    /** Replaces the click handler set before; null only removes it. */
    public HandlerRegistration setOnClick(Handler<ClickEvent> handler) {
        if (onClick != null) onClick.removeHandler();
        onClick = handler == null ? null : addEventHandler(ClickEvent.class, handler);
        return onClick;
    }

    /** Replaces the action handler set before; null only removes it. */
    public HandlerRegistration setOnAction(Handler<ActionEvent> handler) {
        if (onAction != null) onAction.removeHandler();
        onAction = handler == null ? null : addEventHandler(ActionEvent.class, handler);
        return onAction;
    }

    // ---- tween animation

    public TweenAnimation getTweenAnimation() { return tweenAnimation; }

    public void setTweenAnimation(TweenAnimation tweenAnimation) { this.tweenAnimation = tweenAnimation; }

    public void startTweenAnimation() {
        startTweenAnimation((AnimationHandler) null);
    }

    /** Sets the tween and starts it. */
    public void startTweenAnimation(TweenAnimation tween) {
        startTweenAnimation(tween, null);
    }

    public void startTweenAnimation(TweenAnimation tween, AnimationHandler handler) {
        setTweenAnimation(tween);
        startTweenAnimation(handler);
    }

    /** Starts the widget's tween; AnimationEvents START and STOP are fired on the widget. */
    public void startTweenAnimation(final AnimationHandler handler) {
        stopTweenAnimation();
        if (tweenAnimation == null) return;
        final Animation run = tweenAnimation.createAnimation(this);
        tweenRun = run;
        run.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onStart() {
                if (handler != null) handler.onStart();
                if (animationHandler != null) animationHandler.onStart();
                fireEvent(new AnimationEvent(Widget.this, AnimationEvent.Type.START));
            }

            @Override
            public void onEnd() {
                if (tweenRun == run) tweenRun = null;
                if (handler != null) handler.onEnd();
                if (animationHandler != null) animationHandler.onEnd();
                fireEvent(new AnimationEvent(Widget.this, AnimationEvent.Type.STOP));
            }

            @Override
            public void onCancel() {
                if (tweenRun == run) tweenRun = null;
                if (handler != null) handler.onCancel();
                if (animationHandler != null) animationHandler.onCancel();
                fireEvent(new AnimationEvent(Widget.this, AnimationEvent.Type.STOP));
            }
        });
        run.start();
    }

    public void stopTweenAnimation() {
        if (tweenRun != null) {
            Animation run = tweenRun;
            tweenRun = null;
            run.stop();
        }
    }

    public boolean isAnimating() { return tweenRun != null && tweenRun.isAnimating(); }

    public void setAnimationHandler(AnimationHandler handler) { this.animationHandler = handler; }

    // ---- painting

    public Background getBackground() { return background; }

    public void setBackground(Background background) { this.background = background; }

    public Renderer getRenderer() { return renderer; }

    public void invalidateCache() {
        renderer.valid = false;
    }

    public void paint(G2D g) {
        if (background != null) background.paint(g, 0, 0, width, height);
    }

    /** Paints this widget, moved to its place, if it is visible. */
    public void repaint(G2D g) {
        if (!visible) return;
        g.save();
        g.getTransform().translate(x, y);
        g.getTransform().concatenate(transform.m00, transform.m01, transform.m10, transform.m11, transform.tx, transform.ty);
        paint(g);
        if (renderer.postProcessor != null) renderer.postProcessor.paint(g, this);
        g.restore();
        renderer.valid = true;
    }

    /** How the engine caches what a widget draws. */
    public static class Renderer {
        boolean valid;
        private boolean cacheOne, cacheBranch;
        PaintProcessor postProcessor;

        public void setPostProcessor(PaintProcessor processor) { postProcessor = processor; }

        public PaintProcessor getPostProcessor() { return postProcessor; }

        public void setCacheOne() { cacheOne = true; }

        public void setCacheBranch() { cacheBranch = true; }

        public void setCacheBranch(com.bralevo.ngm.uicore.graphic.common.RenderMode mode) {
            cacheBranch = mode != com.bralevo.ngm.uicore.graphic.common.RenderMode.NONE;
        }

        public boolean isCacheOne() { return cacheOne; }

        public boolean isCacheBranch() { return cacheBranch; }

        public boolean isValid() { return valid; }
    }

    protected void warn(String message) {
        com.bralevo.utils.log.Logger.warn("[" + this + "] " + message);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (id == null ? "" : "#" + id);
    }

    // ---- used by the slot framework: z-order, clip, hit mask, own animator, hold repeat

    private final com.bralevo.utils.binding.properties.BooleanProperty disabledProperty = new com.bralevo.utils.binding.properties.BooleanProperty(false);
    private com.bralevo.ngm.uicore.animation.Animator animator;
    private com.bralevo.ngm.uicore.common.HitMask hitMask;
    private Bounds clip;

    /** Follows setDisabled. */
    public com.bralevo.utils.binding.properties.BooleanProperty disabledProperty() {
        return disabledProperty;
    }

    public void removeFromParent() {
        if (parent != null) parent.removeChildren(this);
    }

    /** Moves the widget over its siblings. */
    public void bringToFront() {
        ParentWidget p = parent;
        if (p != null) {
            p.removeChildren(this);
            p.addChildren(this);
        }
    }

    /** Moves the widget under its siblings. */
    public void sendToBack() {
        ParentWidget p = parent;
        if (p != null) {
            p.removeChildren(this);
            p.addChildren(0, new Widget[]{this});
        }
    }

    /** The animator the widget's animations run on: its own, or the stage's. */
    public com.bralevo.ngm.uicore.animation.Animator getAnimator() {
        return animator != null ? animator : com.bralevo.ngm.uicore.project.Stage.animator();
    }

    public void setAnimator(com.bralevo.ngm.uicore.animation.Animator animator) {
        this.animator = animator;
    }

    public com.bralevo.ngm.uicore.common.HitMask getHitMask() { return hitMask; }

    public void setHitMask(com.bralevo.ngm.uicore.common.HitMask hitMask) { this.hitMask = hitMask; }

    /** Clips what the widget draws to a rectangle of its space; null draws all. */
    public void setClip(Bounds clip) { this.clip = clip; }

    public void setClip(float x, float y, float width, float height) { setClip(new Bounds(x, y, width, height)); }

    public Bounds getClip() { return clip; }

    private Handler<Void> holdHandler;
    private int holdDelay, holdRepeat;

    /** While the widget is held, the handler runs after the delay, then every repeat ms. */
    public void setHoldHandler(Handler<Void> handler, int delay, int repeat) {
        holdHandler = handler;
        holdDelay = delay;
        holdRepeat = repeat;
    }

    public void setHoldHandler(Handler<Void> handler, int delay) {
        setHoldHandler(handler, delay, delay);
    }

    /** Holds the widget pressed for the time, as the pointer would: the hold handler runs as often as it is due. */
    public void hold(int millis) {
        for (int t = holdDelay; holdHandler != null && t <= millis && isInteractiveAndVisible(); t += Math.max(1, holdRepeat)) {
            holdHandler.handle(null);
        }
    }


    // ---- layout sizes, hover, stage

    private final Point2D prefSize = new Point2D(-1, -1);
    private float minWidth = -1, minHeight = -1, maxWidth = -1, maxHeight = -1;
    private final Transformer transformer = new Transformer();

    /** The size the widget asks for (-1: none). */
    public IPoint2D getPrefSize() { return prefSize; }

    public void setPrefSize(float width, float height) {
        prefSize.set(width, height);
        resize(width, height);
    }

    public void setMinWidth(float v) { minWidth = v; }

    public void setMinHeight(float v) { minHeight = v; }

    public void setMaxWidth(float v) { maxWidth = v; }

    public void setMaxHeight(float v) { maxHeight = v; }

    public float getMinHeight() { return minHeight; }

    public float getMaxHeight() { return maxHeight; }

    /** Replaces the hover handler; HoverEvents reach it as the pointer enters and leaves. */
    public HandlerRegistration setOnHover(Handler<com.bralevo.ngm.uicore.events.interaction.HoverEvent> handler) {
        return addEventHandler(com.bralevo.ngm.uicore.events.interaction.HoverEvent.class, handler);
    }

    /** Whether the widget is in a scene shown on the stage. */
    public boolean isOnStage() {
        Scene<?> s = getScene();
        return s != null && (s == com.bralevo.ngm.uicore.project.Stage.getScene() || com.bralevo.ngm.uicore.project.Stage.getOverlays().contains(s));
    }

    public Transformer getTransformer() { return transformer; }

    /** Composes the widget's transform. */
    public class Transformer {
        /** The widget's transform, its position included. */
        public Transform2D getFinalTransform() {
            Transform2D t = new Transform2D().set(transform);
            t.setTranslation(t.tx() + x, t.ty() + y);
            return t;
        }
    }


    // ---- the pointer's interaction with the widget, as the engine's interaction manager drives it

    /** Whether the widget takes part in the pointer's interactions now. */
    protected boolean listenInteractions() {
        return isInteractiveAndVisible();
    }

    /** Called when what listenInteractions gives may have changed. */
    protected void validateRegistrations() {
    }

    public void onInteractionStart(com.bralevo.ngm.uicore.events.interaction.InteractionEvent event) {
    }

    public void onInteractionEnd(com.bralevo.ngm.uicore.events.interaction.InteractionEvent event) {
    }

    public void onInteractionCancel() {
    }

    /** Turns the points of a finished gesture (in the widget's space) into events; the base fires a click. */
    protected void proceedGesture(java.util.List<IPoint2D> gesture) {
        if (!gesture.isEmpty()) fireEvent(new ClickEvent(this));
    }

    /** The transform taking stage points into the widget's space for hit tests. */
    public Transform2D hitPointTransform() {
        return topTransform();
    }


    /** The height the widget prefers at the width (-1: any width). */
    protected float computePrefHeight(float width) {
        return height;
    }

    /** The width the widget prefers at the height (-1: any height). */
    protected float computePrefWidth(float height) {
        return width;
    }


    /** A point of this widget's space in the target's space. */
    public IPoint2D localToWidget(Widget target, IPoint2D p) {
        return localToWidget(target, p.x(), p.y(), null);
    }

    // ---- position as a property (the roulette's limits table pins its content)

    private com.bralevo.utils.binding.properties.ObjectProperty<IPoint2D> posProperty;

    /** The widget's position, told to listeners on each change. */
    public com.bralevo.utils.binding.properties.ObjectProperty<IPoint2D> posProperty() {
        if (posProperty == null) posProperty = new com.bralevo.utils.binding.properties.ObjectProperty<IPoint2D>(new com.bralevo.ngm.uicore.common.Point2D(x, y));
        return posProperty;
    }

    public void setPosition(IPoint2D position) { setPosition(position.x(), position.y()); }
}
