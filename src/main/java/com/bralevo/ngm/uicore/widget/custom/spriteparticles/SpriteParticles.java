/*
 * Runs a sprite particle emitter widget: particles are drawn from a fixed pool, given random
 * initial values from configured min/max ranges, moved forward by an animation-driven Initiator,
 * and painted either directly in scene space or through a content viewport. Particle objects move
 * between two lists: readySpriteParticles holds idle ones and activeSpriteParticles holds live
 * ones, and getCount() is the sum of both. init() must run before start(); the lifecycle methods
 * call it themselves if the state is still null. Lifecycle state (RUNNING, PAUSED, STOPPING,
 * STOPPED) decides whether the animation births particles, applies influencers and forces, or ends
 * the emitter once the last live particle dies.
 */
package com.bralevo.ngm.uicore.widget.custom.spriteparticles;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.common.Bounds;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.common.Transform2D;
import com.bralevo.ngm.uicore.common.properties.Point2DProperty;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.graphic.common.DrawTask;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.controller.UpdateController;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.force.Force;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.influncers.Influencer;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.render.ParticleRenderer;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric.PointVolumetricView;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric.VolumetricView;
import com.bralevo.ngm.uicore.widget.layouts.ContentViewPort;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.ui.Color;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.ObservableValue;
import com.bralevo.utils.binding.listeners.ChangeListener;
import com.bralevo.utils.binding.properties.FloatProperty;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.log.Log;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SpriteParticles extends Region {

    /**
     * Emitter lifecycle; STOPPING keeps updating live particles but adds no new ones and stops the
     * emitter once none are left.
     */
    public enum State {
        RUNNING, PAUSED, STOPPING, STOPPED;

        public boolean isRunning() {
            return this == RUNNING;
        }

        /**
         * Also reports paused whenever Particles.isPaused() returns true, so the animation freezes
         * particle time even if this emitter's own state is RUNNING or STOPPING.
         */
        public boolean isPaused() {
            return this == PAUSED || Particles.isPaused();
        }

        public boolean isStopping() {
            return this == STOPPING;
        }

        public boolean isStopped() {
            return this == STOPPED;
        }
    }

    /**
     * Pool size that init() uses when no count was configured before it.
     */
    public static final int DEFAULT_PARTICLE_AMOUNT = 100;

    public interface CFG extends Region.CFG {
        String COUNT = "count";
        String BIRTHRATE = "birthrate";
        String TEXTURE = "texture";
        String TEXTURE_SIZE = "texture-size";
        String TEXTURE_START_FRAME = "texture-start-frame";
        String LIFETIME = "lifetime";
        String REPEAT = "repeat";
        String X_RANGE = "x-range";
        String Y_RANGE = "y-range";
        String ANGLE_RANGE = "angle-range";
        String SPEED_RANGE = "speed-range";
        String SCALE_RANGE = "scale-range";
        String OPACITY_RANGE = "opacity-range";
        String ROTATION_RANGE = "rotation-range";
        String GRAVITY = "gravity";
        String EMISSION = "emission";
        String INFLUENCERS = "influencers";
        String VOLUMETRIC_VIEW = "volumetric-view";
        String PARTICLE_RENDERER = "particle-renderer";
        String UPDATE_CONTROLLER = "update-controller";
        String VIEWPORT = "viewport";
    }

    public static final Log log = Logger.getLogger(SpriteParticles.class);

    /**
     * One generator shared by all emitters; used only for weighted texture choice.
     */
    private static Random random = new Random();

    /**
     * Lazily created bindable count; _count holds the requested size even before the property
     * exists, while getCount() reports the real pool size.
     */
    private IntegerProperty count;
    private int _count;

    /**
     * Live particles, iterated from the end so that dead ones can be removed by index during the
     * same pass.
     */
    protected List<SpriteParticle> activeSpriteParticles = new ArrayList<>();
    /**
     * Idle particles; births take from the end and deaths are appended, so the pool is used like a
     * stack.
     */
    protected List<SpriteParticle> readySpriteParticles = new ArrayList<>();
    private SPContentViewPort viewport = new SPContentViewPort();
    private Pos alignment = Pos.TOP_LEFT;
    private Transform2D tmpTransform = new Transform2D();
    private FloatProperty birthrate;
    /**
     * Accumulated animation time that must be exceeded before one particle is born; see
     * Initiator.tryUpdateDeltaRest.
     */
    private float _birthrate = 25;
    private List<SpriteParticle.Texture> textures = new ArrayList<>();
    private Point2DProperty textureSize;
    private float _textureWidth = 50;
    private float _textureHeight = 50;
    private IntegerProperty lifetime;
    private int _lifetime = 2000;
    private IntegerProperty currentRepeat;
    private int _currentRepeat;
    /**
     * Counts particles started in the current repeat cycle; compared with getCount() to detect the
     * cycle's end.
     */
    private int initiated;
    /**
     * Running number of finished cycles, copied into _currentRepeat each time a cycle ends.
     */
    private int _repeat;
    /**
     * Number of cycles to emit; -1 means emission never stops by itself.
     */
    private int repeat = -1;
    private float maxXRange;
    private float minXRange;
    private float minYRange;
    private float maxYRange;
    /**
     * Reused result of calcEmitPosition; each call overwrites it.
     */
    private IPoint2D emitPosition = new Point2D();
    private Point2DProperty xRange;
    private Point2DProperty yRange;
    private Point2DProperty angleRange;
    private float minAngleRange;
    private float maxAngleRange;
    private float minSpeedRange = 0.2f;
    private float maxSpeedRange = 0.2f;
    private float minScaleRange = 1f;
    private float maxScaleRange = 1f;
    private Point2DProperty speedRange;
    private Point2DProperty scaleRange;
    private Point2DProperty opacityRange;
    private float minOpacityRange = 1f;
    private float maxOpacityRange = 1f;
    private Point2DProperty rotationRange;
    private float minRotationRange;
    private float maxRotationRange;
    private Point2DProperty gravity;
    private float gravityX, gravityY;
    private Point2DProperty textureStartFrame;
    private int minTextureStartFrame;
    private int maxTextureStartFrame;
    private List<Influencer> influencers = new ArrayList<>();
    private VolumetricView volumetricView;
    private ParticleRenderer renderer;
    private UpdateController updateController;
    private Initiator initiator;
    /**
     * Set by useViewport-related config; switches painting to the viewport draw task and emit
     * positions to viewport-local coordinates.
     */
    private boolean useViewport;
    /**
     * Null until init(); checkInit() uses null to detect a missing init.
     */
    private State state;
    /**
     * State to return to from PAUSED; becomes STOPPING if stop() is called while paused.
     */
    private State pausedState;

    /**
     * Applies only the keys present in the config; the other fields keep their defaults. Textures
     * get the current texture size when added and are resized when the size is set later, so the
     * order of texture and texture-size does not matter. A count given here changes the pool at
     * once, because the state is still null and no terminate happens.
     */
    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        if (config.contains(CFG.COUNT)) {
            setCount(config.getInt(CFG.COUNT));
        }
        if (config.contains(CFG.BIRTHRATE)) {
            // Birthrate is read as an int, so fractional values in config are not kept.
            setBirthrate(config.getInt(CFG.BIRTHRATE));
        }
        if (config.contains(CFG.TEXTURE)) {
            setupTexture(config.get(CFG.TEXTURE));
        }
        if (config.contains(CFG.TEXTURE_SIZE)) {
            setTextureSize(JMM.point2D(config.get(CFG.TEXTURE_SIZE)));
        }
        if (config.contains(CFG.TEXTURE_START_FRAME)) {
            setTextureStartFrame(JMM.point2D(config.get(CFG.TEXTURE_START_FRAME)));
        }
        if (config.contains(CFG.LIFETIME)) {
            setLifetime(config.getInt(CFG.LIFETIME));
        }
        if (config.contains(CFG.REPEAT)) {
            // A repeat key that is present but unreadable as an int falls back to -1, meaning
            // emission never stops by itself.
            setRepeat(config.getInt(CFG.REPEAT, -1));
        }
        if (config.contains(CFG.X_RANGE)) {
            setXRange(JMM.point2D(config.get(CFG.X_RANGE)));
        }
        if (config.contains(CFG.Y_RANGE)) {
            setYRange(JMM.point2D(config.get(CFG.Y_RANGE)));
        }
        if (config.contains(CFG.ANGLE_RANGE)) {
            setAngleRange(JMM.point2D(config.get(CFG.ANGLE_RANGE)));
        }
        if (config.contains(CFG.SPEED_RANGE)) {
            setSpeedRange(JMM.point2D(config.get(CFG.SPEED_RANGE)));
        }
        if (config.contains(CFG.ROTATION_RANGE)) {
            setRotationRange(JMM.point2D(config.get(CFG.ROTATION_RANGE)));
        }
        if (config.contains(CFG.SCALE_RANGE)) {
            setScaleRange(JMM.point2D(config.get(CFG.SCALE_RANGE)));
        }
        if (config.contains(CFG.OPACITY_RANGE)) {
            setOpacityRange(JMM.point2D(config.get(CFG.OPACITY_RANGE)));
        }
        if (config.contains(CFG.GRAVITY)) {
            setGravity(JMM.point2D(config.get(CFG.GRAVITY)));
        }
        if (config.contains(CFG.EMISSION)) {
            getEmission().setup(JMM.toObject(config.get(CFG.EMISSION)));
        }
        if (config.contains(CFG.INFLUENCERS)) {
            // Each array entry is turned into an influencer by Particles and appended, so entries
            // keep their config order when applied.
            JMArray<JMObject> influencersArray = (JMArray<JMObject>) (JMArray) config.get(CFG.INFLUENCERS);
            for (JMObject ifc : influencersArray) {
                this.addInfluencer(Particles.createAndSetupParticleInfluencer(JMM.toObject(ifc)));
            }
        }
        if (config.contains(CFG.VOLUMETRIC_VIEW)) {
            setVolumetricView(Particles.createAndSetupParticleVolumetricView(JMM.toObject(config.get(CFG.VOLUMETRIC_VIEW))));
        }
        // Unlike the other keys, the renderer is configured only when the value is an object; the
        // renderer is created on demand first.
        if (config.isObject(CFG.PARTICLE_RENDERER)) {
            getParticleRenderer().setup(JMM.toObject(config.get(CFG.PARTICLE_RENDERER)));
        }
        if (config.contains(CFG.UPDATE_CONTROLLER)) {
            setUpdateController(Particles.createAndSetupParticleUpdateController(JMM.toObject(config.get(CFG.UPDATE_CONTROLLER))));
            log.warn("Try to use viewport for the correct scale behavior...");
        }
        // The viewport block both configures the viewport and switches the whole widget to
        // viewport painting and positioning.
        if (config.contains(CFG.VIEWPORT)) {
            getViewport().setup(JMM.toObject(config.get(CFG.VIEWPORT)));
            useViewport = true;
        }
    }

    public SPContentViewPort getViewport() {
        return viewport;
    }

    /**
     * Keeps the viewport's container equal to the widget size so that its scale and origin follow
     * resizes.
     */
    @Override
    protected void onResize() {
        super.onResize();
        getViewport().setContainerSize(width(), height());
    }

    /**
     * Count reports the actual pool size; emission, influencers, volumetric view and update
     * controller are written only when present, and emission only when it is not empty.
     */
    @Override
    public JMObject<JMNode> getConfig() {
        JMObject<JMNode> config = super.getConfig();
        config.put(CFG.COUNT, getCount());
        config.put(CFG.BIRTHRATE, getBirthrate());
        config.put(CFG.TEXTURE_SIZE, JMM.jmNode(new Point2D(getTextureWidth(), getTextureHeight())));
        config.put(CFG.LIFETIME, getLifetime());
        config.put(CFG.X_RANGE, JMM.jmNode(new Point2D(getMinXRange(), getMaxXRange())));
        config.put(CFG.Y_RANGE, JMM.jmNode(new Point2D(getMinYRange(), getMaxYRange())));
        config.put(CFG.ANGLE_RANGE, JMM.jmNode(new Point2D(getMinAngleRange(), getMaxAngleRange())));
        config.put(CFG.SPEED_RANGE, JMM.jmNode(new Point2D(getMinSpeedRange(), getMaxSpeedRange())));
        config.put(CFG.ROTATION_RANGE, JMM.jmNode(new Point2D(getMinRotationRange(), getMaxRotationRange())));
        config.put(CFG.SCALE_RANGE, JMM.jmNode(new Point2D(getMinScaleRange(), getMaxScaleRange())));
        config.put(CFG.GRAVITY, JMM.jmNode(new Point2D(getGravityX(), getGravityY())));
        if (hasEmission()) {
            config.put(CFG.EMISSION, getEmission().getConfig());
        }
        Collection<Influencer> influencers = getInfluencers();
        if (influencers != null && !influencers.isEmpty()) {
            final JMBasicArray influencersArray = new JMBasicArray();
            for (Influencer ifc : influencers) {
                influencersArray.add(ifc.getConfig());
            }
            config.put(CFG.INFLUENCERS, influencersArray);
        }
        if (hasVolumetricView()) {
            config.put(CFG.VOLUMETRIC_VIEW, volumetricView.getConfig());
        }
        if (hasUpdateController()) {
            config.put(CFG.UPDATE_CONTROLLER, getUpdateController().getConfig());
        }
        return config;
    }

    /**
     * Marks every texture as unmanaged, ensures a pool exists (100 particles when empty), puts the
     * emitter in STOPPED and creates the Initiator that start() will drive.
     */
    public void init() {
        prepareTexture();
        if (getCount() == 0) {
            changeAmount(DEFAULT_PARTICLE_AMOUNT);
        }
        setState(State.STOPPED);
        initiator = createInitiator();
    }

    /**
     * Lets start, stop, pause, resume and terminate work on an emitter whose init() was skipped,
     * at the cost of a warning.
     */
    private void checkInit() {
        if (getState() == null) {
            warn("Sprite particles emitter isn't initialized. init() will be forced. Be sure to call init() first.");
            init();
        }
    }

    protected void prepareTexture() {
        for (SpriteParticle.Texture texture : textures) {
            texture.setManaged(false);
        }
    }

    /**
     * Rolls a fresh set of initial values for a recycled particle: every ranged value is drawn
     * anew, so two births never share a roll. The dead-listener is attached first so a later death
     * can spawn a child emitter. The volumetric view's angle overrides the configured angle range
     * when the view provides one.
     */
    protected void initParticle(SpriteParticle particle) {
        invalidateEmission(particle);
        particle.setLifetime(getLifetime());
        particle.setInitPosition(getEmitPosition());
        particle.setInitAngle(getVolumetricView().hasAngle() ? getVolumetricView().getAngle() : getAngle());
        particle.setInitSpeed(getSpeed());
        particle.setInitRotate(getRotation());
        particle.setInitScale(getScale());
        particle.setInitOpacity(getOpacity(false));
        particle.setInitGravity(getGravityX(), getGravityY());
        particle.setInitStartFrame(getTextureStartFrame());
        particle.setTexture(getTexture());
        particle.prepare();
    }

    /**
     * Decides whether one more particle may be born under the repeat limit. With count 3 and
     * repeat 1: calls 1 to 3 raise initiated to 3 and return true; call 4 sees initiated == 3,
     * starts cycle 1, which equals repeat, detaches the emission parent and returns false; later
     * calls fail the remaining-cycles test. With repeat -1 the counters still advance but the
     * answer is always true.
     */
    protected boolean allowsInit() {
        if (getRepeat() == -1) {
            obtainCurrentRepeat();
            return true;
        } else if (getRepeat() - getCurrentRepeat() > 0) {
            obtainCurrentRepeat();
            if (getRepeat() == getCurrentRepeat()) {
                getEmission().setParent(null);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Factory hook for subclasses; called once, from getParticleRenderer().
     */
    protected ParticleRenderer createParticleRenderer() {
        return new ParticleRenderer();
    }

    public ParticleRenderer getParticleRenderer() {
        if (renderer == null) {
            renderer = createParticleRenderer();
        }
        return renderer;
    }

    public UpdateController getUpdateController() {
        return updateController;
    }

    /**
     * The controller is prepared with this emitter as soon as it is set; passing null clears it
     * and skips preparation.
     */
    public void setUpdateController(UpdateController updateController) {
        this.updateController = updateController;
        invalidateUpdateController();
    }

    protected void invalidateUpdateController() {
        if (updateController != null) {
            updateController.onPrepare(this);
        }
    }

    public boolean hasUpdateController() {
        return updateController != null;
    }

    public Pos getAlignment() {
        return alignment;
    }

    /**
     * In viewport mode the drawing is shifted inside the widget by the alignment: the horizontal
     * and vertical offsets come from the widget size and the viewport's computed size, so TOP_LEFT
     * and other positions place the viewport box within the widget. The task is marked dirty on
     * every paint.
     */
    @Override
    public void paint(G2D g) {
        super.paint(g);
        if (useViewport) {
            Transform2D tr = g.save().transform();
            IPoint2D size = getViewport().computeSize();
            Pos pos = getAlignment();
            tr.translate(
                    pos.getHpos().offset(width(), size.x()),
                    pos.getVpos().offset(height(), size.y())
            );
            g.draw(getSpriteParticlesDrawTask(true));
            g.restore();
        } else {
            paintDirectOld(g);
        }
    }

    /**
     * Resets to the identity transform, so particle positions are in scene coordinates;
     * calcEmitPositionOld adds the widget's own translation for this reason. Update controller
     * hooks wrap each particle's paint, and the emission is painted after the particles.
     */
    protected void paintDirectOld(G2D g) {
        g.save().transform().setIdentity();
        for (int i = activeSpriteParticles.size() - 1; i >= 0; --i) {
            SpriteParticle particle = activeSpriteParticles.get(i);
            if (updateController != null) {
                updateController.beforePaint(g, particle);
            }
            getParticleRenderer().paint(g, particle);
            if (updateController != null) {
                updateController.afterPaint(g, particle);
            }
        }
        getEmission().paint(g);
        g.restore();
    }

    /**
     * The viewport mapping is built on an identity transform and then combined with the saved
     * widget transform via preConcatenate, so particle coordinates are in viewport space.
     * Clipping, when enabled, covers the viewport size starting at the negated origin.
     */
    protected void paintDirect(G2D g, ParticleRenderer renderer) {
        Transform2D tr = g.save().transform();
        tmpTransform.set(tr);
        tr.set(Transform2D.IDENTITY);
        applyViewport(tr);
        tr.preConcatenate(tmpTransform);
        SPContentViewPort vp = getViewport();
        boolean clipping = vp.isClipped();
        if (clipping) {
            IPoint2D offset = vp.getOrigin();
            vp.computeScale();

            g.clipStart(-offset.x(), -offset.y(),
                    vp.getSize().x(),
                    vp.getSize().y());
        }
        for (int i = activeSpriteParticles.size() - 1; i >= 0; --i) {
            renderer.paint(g, activeSpriteParticles.get(i));
        }
        if (clipping) {
            g.clipEnd();
        }
        g.restore();
    }

    private SpriteParticlesDrawTask task;

    /**
     * Reuses a single task object; the dirty flag controls what its equals method reports.
     */
    private SpriteParticlesDrawTask getSpriteParticlesDrawTask(boolean dirty) {
        if (task == null) {
            task = new SpriteParticlesDrawTask();
        }
        if (dirty) {
            task.setDirty();
        }
        return task;
    }

    protected void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public void update() {
    }

    Initiator createInitiator() {
        return new Initiator();
    }

    /**
     * From PAUSED, start resumes instead of restarting. From STOPPED the animation is started and
     * births begin; from STOPPING the state simply returns to RUNNING, so live particles keep
     * going and births resume without resetting the Initiator.
     */
    public void start() {
        checkInit();
        State state = getState();
        if (state == State.PAUSED) {
            resume();
        } else {
            if (!state.isRunning()) {
                if (state.isStopped()) {
                    initiator.start();
                }
                setState(State.RUNNING);
            }
        }
    }

    /**
     * Stopping is gradual: the animation stops births and terminates once all live particles have
     * died. When paused, the stop is stored and takes effect on resume.
     */
    public void stop() {
        checkInit();
        State state = getState();
        if (state.isRunning()) {
            setState(State.STOPPING);
        } else if (state.isPaused()) {
            pausedState = State.STOPPING;
        }
    }

    /**
     * Immediate stop: halts the animation, cleans up and returns every live particle to the idle
     * pool, resets repeat counters and clears emission nodes. Calling it again while STOPPED does
     * nothing.
     */
    public void terminate() {
        checkInit();
        if (!getState().isStopped()) {
            setState(State.STOPPED);
            initiator.stop();
            pausedState = null;
            for (SpriteParticle particle : activeSpriteParticles) {
                particle.cleanup();
            }
            readySpriteParticles.addAll(activeSpriteParticles);
            activeSpriteParticles.clear();
            clearRepeat();
            getEmission().clearNodes();
        }
    }

    /**
     * Only RUNNING or STOPPING emitters can be paused; the previous state is kept so resume() can
     * restore it exactly.
     */
    public void pause() {
        checkInit();
        State state = getState();
        if (state.isRunning() || state.isStopping()) {
            pausedState = state;
            setState(State.PAUSED);
            getEmission().pause();
        }
    }

    public void resume() {
        checkInit();
        if (getState() == State.PAUSED) {
            setState(pausedState);
            pausedState = null;
            getEmission().resume();
        }
    }

    /**
     * The property's invalidate updates _count and then resizes the pool through invalidateCount.
     */
    public IntegerProperty countProperty() {
        if (count == null) {
            count = new IntegerProperty(_count) {
                @Override
                protected void invalidate() {
                    _count = getValue();
                    super.invalidate();
                    invalidateCount();
                }
            };
        }
        return count;
    }

    public int getCount() {
        return activeSpriteParticles.size() + readySpriteParticles.size();
    }

    /**
     * Before countProperty() is created the value goes straight to _count; afterwards it goes
     * through the property so that listeners are notified.
     */
    public void setCount(int value) {
        if (count == null) {
            _count = value;
            invalidateCount();
        } else {
            count.setValue(value);
        }
    }

    /**
     * Resizing terminates a started emitter first, which moves all live particles back to the idle
     * pool so changeAmount can shrink it by removing from that list alone.
     */
    protected void invalidateCount() {
        if (_count != getCount()) {
            if (getState() != null) {
                terminate();
            }
            changeAmount(_count);
        }
    }

    /**
     * Removes idle particles from the end or appends new ones until the pool size equals amount;
     * for example going from 5 to 3 removes two idle particles.
     */
    private void changeAmount(int amount) {
        while (amount < getCount()) {
            readySpriteParticles.remove(readySpriteParticles.size() - 1);
        }
        while (amount > getCount()) {
            readySpriteParticles.add(readySpriteParticles.size(), new SpriteParticle());
        }
    }

    public float getBirthrate() {
        return _birthrate;
    }

    public void setBirthrate(float value) {
        if (birthrate == null) {
            _birthrate = value;
        } else {
            birthrate.setValue(value);
        }
    }

    public FloatProperty birthrateProperty() {
        if (birthrate == null) {
            birthrate = new FloatProperty(_birthrate) {
                @Override
                protected void invalidate() {
                    _birthrate = getValue();
                    super.invalidate();
                }
            };
        }
        return birthrate;
    }

    /**
     * New textures take the current texture size straight away.
     */
    public void addTexture(SpriteParticle.Texture texture) {
        textures.add(texture);
        resizeTexture(texture, _textureWidth, _textureHeight);
    }

    public SpriteParticle.Texture createAndSetupTexture(JMObject<JMNode> config) {
        SpriteParticle.Texture texture = new SpriteParticle.Texture();
        texture.setup(config);
        return texture;
    }

    /**
     * Accepts either a single texture object or an array of them; other node types are ignored.
     */
    protected void setupTexture(JMNode textureNode) {
        if (textureNode.nodeType().isObject()) {
            addTexture(createAndSetupTexture(JMM.toObject(textureNode)));
        } else if (textureNode.nodeType().isArray()) {
            JMArray textureArray = JMM.toArray(textureNode);
            for (int i = 0; i < textureArray.size(); i++) {
                addTexture(createAndSetupTexture(JMM.toObject(textureArray.get(i))));
            }
        }
    }

    public List<SpriteParticle.Texture> getTextures() {
        return textures;
    }

    public void clearTextures() {
        textures.clear();
    }

    /**
     * Weighted random choice. With weights 2 and 3, summ becomes 1+2+3 = 6 and weight is a value
     * from 1 to 6; the second pass starts at 1, so the first texture covers weight values up to 3
     * and the second covers 4 to 6. With no textures, nextInt(1) returns 0 and DUMMY is returned.
     */
    protected SpriteParticle.Texture getTexture() {
        int summ = 1;
        int weight = 1;
        SpriteParticle.Texture currentTexture = null;
        for (SpriteParticle.Texture texture : textures) {
            texture.invalidateWeight();
            summ += texture.getWeight();
        }
        weight += random.nextInt(summ);
        summ = 1;
        if (textures.isEmpty()) {
            return SpriteParticle.DUMMY;
        }
        for (SpriteParticle.Texture texture : textures) {
            summ += texture.getWeight();
            if (weight <= summ) {
                currentTexture = texture;
                break;
            }
        }
        return currentTexture;
    }

    public Point2DProperty textureSizeProperty() {
        if (textureSize == null) {
            // The texture size property resizes every texture whenever it changes.
            textureSize = new Point2DProperty(_textureWidth, _textureHeight) {
                @Override
                protected void invalidate() {
                    _textureWidth = x();
                    _textureHeight = y();
                    invalidateTexturesSize(_textureWidth, _textureHeight);
                    super.invalidate();
                }
            };
        }
        return textureSize;
    }

    public float getTextureWidth() {
        return _textureWidth;
    }

    public float getTextureHeight() {
        return _textureHeight;
    }

    public void setTextureSize(float width, float height) {
        if (textureSize == null) {
            _textureWidth = width;
            _textureHeight = height;
            invalidateTexturesSize(width, height);
        } else {
            textureSize.set(width, height);
        }
    }

    public void setTextureSize(IPoint2D point) {
        setTextureSize(point.x(), point.y());
    }

    /**
     * Applies the new size to every texture already added; textures added later are sized in
     * addTexture.
     */
    protected void invalidateTexturesSize(float width, float height) {
        for (SpriteParticle.Texture texture : textures) {
            resizeTexture(texture, width, height);
        }
    }

    protected void resizeTexture(SpriteParticle.Texture texture, float width, float height) {
        texture.resize(width, height);
    }

    public int getLifetime() {
        return _lifetime;
    }

    public void setLifetime(int value) {
        if (lifetime == null) {
            _lifetime = value;
        } else {
            lifetime.setValue(value);
        }
    }

    public IntegerProperty lifetimeProperty() {
        if (lifetime == null) {
            lifetime = new IntegerProperty(_lifetime) {
                @Override
                protected void invalidate() {
                    _lifetime = getValue();
                    super.invalidate();
                }
            };
        }
        return lifetime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getRepeat() {
        return repeat;
    }

    /**
     * Starts a fresh repeat count, used by terminate() so that a restart emits the full number of
     * cycles again.
     */
    public void clearRepeat() {
        setCurrentRepeat(0);
        initiated = 0;
        _repeat = 0;
    }

    private IntegerProperty currentRepeatProperty() {
        if (currentRepeat == null) {
            currentRepeat = new IntegerProperty(_currentRepeat) {
                @Override
                protected void invalidate() {
                    _currentRepeat = getValue();
                    super.invalidate();
                    invalidateCurrentRepeat();
                }
            };
        }
        return currentRepeat;
    }

    private int getCurrentRepeat() {
        return _currentRepeat;
    }

    private void setCurrentRepeat(int value) {
        if (currentRepeat == null) {
            _currentRepeat = value;
            invalidateCurrentRepeat();
        } else {
            currentRepeat.setValue(value);
        }
    }

    /**
     * Resets the emission's processed count when a repeat cycle ends and the emission is not
     * empty.
     */
    private void invalidateCurrentRepeat() {
        Emission em = getEmission();
        if (em.isNotEmpty()) {
            em.resetProcessedCount();
        }
    }

    /**
     * Counts one more birth in the current cycle, or, once getCount() births have been counted,
     * starts the next cycle and publishes its number.
     */
    private void obtainCurrentRepeat() {
        if (initiated == getCount()) {
            initiated = 0;
            setCurrentRepeat(++_repeat);
        } else {
            ++initiated;
        }
    }

    public float getMinAngleRange() {
        return minAngleRange;
    }

    public float getMaxAngleRange() {
        return maxAngleRange;
    }

    public Point2DProperty angleRangeProperty() {
        if (angleRange == null) {
            angleRange = new Point2DProperty(minAngleRange, maxAngleRange) {
                @Override
                protected void invalidate() {
                    minAngleRange = x();
                    maxAngleRange = y();
                    super.invalidate();
                }
            };
        }
        return angleRange;
    }

    public void setAngleRange(float min, float max) {
        if (angleRange == null) {
            minAngleRange = min;
            maxAngleRange = max;
        } else {
            angleRange.set(min, max);
        }
    }

    public void setAngleRange(IPoint2D point) {
        setAngleRange(point.x(), point.y());
    }

    /**
     * When the widget's top transform is rotated, particles follow that rotation (negated and
     * converted to degrees) and the angle range is ignored; otherwise a random angle in the range
     * is used.
     */
    protected float getAngle() {
        float rotate = topTransform().rotation();
        if (rotate != 0) {
            return MathUtils.toDegrees(-rotate);
        }
        return MathUtils.random(minAngleRange, maxAngleRange);
    }

    public float getMinXRange() {
        return minXRange;
    }

    public float getMaxXRange() {
        return maxXRange;
    }

    public Point2DProperty xRangeProperty() {
        if (xRange == null) {
            xRange = new Point2DProperty(minXRange, maxXRange) {
                @Override
                protected void invalidate() {
                    minXRange = x();
                    maxXRange = y();
                    super.invalidate();
                }
            };
        }
        return xRange;
    }

    public void setXRange(float min, float max) {
        if (xRange == null) {
            minXRange = min;
            maxXRange = max;
        } else {
            xRange.set(min, max);
        }
    }

    public void setXRange(IPoint2D point) {
        setXRange(point.x(), point.y());
    }

    public float getMinYRange() {
        return minYRange;
    }

    public float getMaxYRange() {
        return maxYRange;
    }

    public Point2DProperty yRangeProperty() {
        if (yRange == null) {
            yRange = new Point2DProperty(minYRange, maxYRange) {
                @Override
                protected void invalidate() {
                    minYRange = x();
                    maxYRange = y();
                    super.invalidate();
                }
            };
        }
        return yRange;
    }

    public void setYRange(float min, float max) {
        if (yRange == null) {
            minYRange = min;
            maxYRange = max;
        } else {
            yRange.set(min, max);
        }
    }

    public void setYRange(IPoint2D point) {
        setYRange(point.x(), point.y());
    }

    protected IPoint2D getEmitPosition() {
        return useViewport ? calcEmitPosition() : calcEmitPositionOld();
    }

    /**
     * Viewport mode: the position is relative to the viewport, with x/y range jitter only for
     * point volumetric views; any other view emits from 0,0.
     */
    protected IPoint2D calcEmitPosition() {
        float x = 0, y = 0;
        if (getVolumetricView() instanceof PointVolumetricView) {
            x = MathUtils.random(minXRange, maxXRange);
            y = MathUtils.random(minYRange, maxYRange);
        }
        emitPosition.set(x, y);
        return emitPosition;
    }

    /**
     * Legacy scene-space position: the widget centre, shifted back by half a texture so the sprite
     * is centred, plus the widget's translation. With width 200, height 100, a 50x50 texture, tx
     * 10 and ty 20 this gives 85, 45 before jitter; the volumetric view then maps the point.
     */
    protected IPoint2D calcEmitPositionOld() {
        float x = (width() / 2 - _textureWidth / 2) + topTransform().tx();
        float y = (height() / 2 - _textureHeight / 2) + topTransform().ty();
        VolumetricView volumetricView = getVolumetricView();
        if (volumetricView instanceof PointVolumetricView) {
            x += MathUtils.random(minXRange, maxXRange);
            y += MathUtils.random(minYRange, maxYRange);
        }
        return volumetricView.obtain(x, y);
    }

    public float getMinSpeedRange() {
        return minSpeedRange;
    }

    public float getMaxSpeedRange() {
        return maxSpeedRange;
    }

    public Point2DProperty speedRangeProperty() {
        if (speedRange == null) {
            speedRange = new Point2DProperty(minSpeedRange, maxSpeedRange) {
                @Override
                protected void invalidate() {
                    minSpeedRange = x();
                    maxSpeedRange = y();
                    super.invalidate();
                }
            };
        }
        return speedRange;
    }

    public void setSpeedRange(float min, float max) {
        if (speedRange == null) {
            minSpeedRange = min;
            maxSpeedRange = max;
        } else {
            speedRange.set(min, max);
        }
    }

    public void setSpeedRange(IPoint2D point) {
        setSpeedRange(point.x(), point.y());
    }

    protected float getSpeed() {
        return MathUtils.random(minSpeedRange, maxSpeedRange);
    }

    public float getMinScaleRange() {
        return minScaleRange;
    }

    public float getMaxScaleRange() {
        return maxScaleRange;
    }

    public Point2DProperty scaleRangeProperty() {
        if (scaleRange == null) {
            scaleRange = new Point2DProperty(minScaleRange, maxScaleRange) {
                @Override
                protected void invalidate() {
                    minScaleRange = x();
                    maxScaleRange = y();
                    super.invalidate();
                }
            };
        }
        return scaleRange;
    }

    public void setScaleRange(float min, float max) {
        if (scaleRange == null) {
            minScaleRange = min;
            maxScaleRange = max;
        } else {
            scaleRange.set(min, max);
        }
    }

    public void setScaleRange(IPoint2D point) {
        setScaleRange(point.x(), point.y());
    }

    public float getScale() {
        return MathUtils.random(minScaleRange, maxScaleRange);
    }

    public Point2DProperty opacityRangeProperty() {
        if (opacityRange == null) {
            opacityRange = new Point2DProperty(minOpacityRange, maxOpacityRange) {
                @Override
                protected void invalidate() {
                    minOpacityRange = x();
                    maxOpacityRange = y();
                    super.invalidate();
                }
            };
        }
        return opacityRange;
    }

    public void setOpacityRange(float min, float max) {
        if (opacityRange == null) {
            minOpacityRange = min;
            maxOpacityRange = max;
        } else {
            opacityRange.set(min, max);
        }
    }

    public void setOpacityRange(IPoint2D point) {
        setOpacityRange(point.x(), point.y());
    }

    @Override
    public float getOpacity() {
        return getOpacity(true);
    }

    /**
     * With true this is the widget's own opacity; with false it is a random particle opacity from
     * the configured range, which is what initParticle uses.
     */
    public float getOpacity(boolean widget) {
        return widget ? super.getOpacity() : MathUtils.random(minOpacityRange, maxOpacityRange);
    }

    public float getMinRotationRange() {
        return minRotationRange;
    }

    public float getMaxRotationRange() {
        return maxRotationRange;
    }

    public Point2DProperty rotationRangeProperty() {
        if (rotationRange == null) {
            rotationRange = new Point2DProperty(minRotationRange, maxRotationRange) {
                @Override
                protected void invalidate() {
                    minRotationRange = x();
                    maxRotationRange = y();
                    super.invalidate();
                }
            };
        }
        return rotationRange;
    }

    public void setRotationRange(float min, float max) {
        if (rotationRange == null) {
            minRotationRange = min;
            maxRotationRange = max;
        } else {
            rotationRange.set(min, max);
        }
    }

    public void setRotationRange(IPoint2D point) {
        setRotationRange(point.x(), point.y());
    }

    protected float getRotation() {
        return MathUtils.random(minRotationRange, maxRotationRange);
    }

    public float getGravityX() {
        return gravityX;
    }

    public float getGravityY() {
        return gravityY;
    }

    public Point2DProperty gravityProperty() {
        if (gravity == null) {
            gravity = new Point2DProperty(gravityX, gravityY) {
                @Override
                protected void invalidate() {
                    gravityX = x();
                    gravityY = y();
                    super.invalidate();
                }
            };
        }
        return gravity;
    }

    public void setGravity(float x, float y) {
        if (gravity == null) {
            gravityX = x;
            gravityY = y;
        } else {
            gravity.set(x, y);
        }
    }

    public void setGravity(IPoint2D point) {
        setGravity(point.x(), point.y());
    }

    public int getMinTextureStartFrame() {
        return minTextureStartFrame;
    }

    public int getMaxTextureStartFrame() {
        return maxTextureStartFrame;
    }

    /**
     * The property holds floats, and its values are truncated to int when stored, so 2.7 becomes
     * frame 2.
     */
    public Point2DProperty textureStartFrameProperty() {
        if (textureStartFrame == null) {
            textureStartFrame = new Point2DProperty(minTextureStartFrame, maxTextureStartFrame) {
                @Override
                protected void invalidate() {
                    minTextureStartFrame = (int) x();
                    maxTextureStartFrame = (int) y();
                    super.invalidate();
                }
            };
        }
        return textureStartFrame;
    }

    public void setTextureStartFrame(int min, int max) {
        if (textureStartFrame == null) {
            minTextureStartFrame = min;
            maxTextureStartFrame = max;
        } else {
            textureStartFrame.set(min, max);
        }
    }

    public void setTextureStartFrame(IPoint2D point) {
        setTextureStartFrame((int) point.x(), (int) point.y());
    }

    /**
     * Random starting animation frame between the min and max start frame.
     */
    protected int getTextureStartFrame() {
        return MathUtils.random(minTextureStartFrame, maxTextureStartFrame);
    }

    public List<Influencer> getInfluencers() {
        return influencers;
    }

    public void addInfluencer(Influencer ifc) {
        influencers.add(ifc);
    }

    /**
     * Influencers run in list order, each receiving the frame's elapsed time.
     */
    protected void applyInfluencers(float dt, SpriteParticle particle) {
        for (int i = 0; i < influencers.size(); i++) {
            influencers.get(i).apply(particle, dt);
        }
    }

    /**
     * Returns the first influencer whose id matches; a null id matches nothing and yields null.
     */
    public Influencer getInfluencer(String id) {
        List<Influencer> influencers = getInfluencers();
        int size = influencers.size();
        for (int i = 0; i < size; i++) {
            Influencer ifc = influencers.get(i);
            if (id != null && id.equals(ifc.getId())) {
                return ifc;
            }
        }
        return null;
    }

    /**
     * Returns all influencers with the id in list order; a null id yields an empty, unmodifiable
     * list.
     */
    public List<Influencer> getInfluencers(String id) {
        if (id == null) {
            return Collections.emptyList();
        }
        List<Influencer> findedInfluencers = new ArrayList<Influencer>();
        List<Influencer> influencers = getInfluencers();
        int size = influencers.size();
        for (int i = 0; i < size; i++) {
            Influencer ifc = influencers.get(i);
            if (id.equals(ifc.getId())) {
                findedInfluencers.add(ifc);
            }
        }
        return findedInfluencers;
    }

    /**
     * Falls back to a prepared point view on first use, so emit positions and angles always have a
     * view to query, even after null was set.
     */
    public VolumetricView getVolumetricView() {
        if (volumetricView == null) {
            volumetricView = createVolumetricView();
        }
        return volumetricView;
    }

    public void setVolumetricView(VolumetricView volumetricView) {
        this.volumetricView = volumetricView;
        invalidateVolumetricView();
    }

    protected VolumetricView createVolumetricView() {
        PointVolumetricView volumetricView = new PointVolumetricView();
        volumetricView.prepare();
        return volumetricView;
    }

    protected void invalidateVolumetricView() {
        if (volumetricView != null) {
            volumetricView.prepare();
        }
    }

    public boolean hasVolumetricView() {
        return volumetricView != null;
    }

    /**
     * Adds a one-shot listener that removes itself on the first death. If the emission can still
     * create a node, a child emitter is started at the spot where the particle died, converted
     * from scene into the child's local coordinates.
     */
    private void invalidateEmission(final SpriteParticle particle) {
        particle.deadProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> value, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    particle.deadProperty().removeListener(this);
                    Emission emission = getEmission();
                    if (emission.canCreateNode()) {
                        SpriteParticles emitter = emission.createNode();
                        emitter.getEmission().setParent(emission);
                        IPoint2D inEmitPoint = emitter.sceneToLocal(particle.getCurrentX(), particle.getCurrentY());
                        emitter.relocate(inEmitPoint.x(), inEmitPoint.y());
                        emitter.start();
                    }
                }
            }
        });
    }

    public Emission getEmission() {
        if (emission == null) {
            emission = createEmission();
        }
        return emission;
    }

    protected Emission createEmission() {
        return new Emission();
    }

    /**
     * An emission that exists but is empty does not count, so getConfig omits it.
     */
    public boolean hasEmission() {
        return emission != null && emission.isNotEmpty();
    }

    private Emission emission;

    public void setForces(List<Force> forces) {
        this.forces = forces;
    }

    /**
     * All forces are summed first and added to the particle's velocity in one call; with no forces
     * the velocity is left unchanged.
     */
    protected void applyForces(SpriteParticle particle) {
        if (forces != null && !forces.isEmpty()) {
            float fX = 0, fY = 0;
            int forcesSize = forces.size();
            for (int i = 0; i < forcesSize; i++) {
                float[] forceXY = forces.get(i).apply(particle);
                fX += forceXY[0];
                fY += forceXY[1];
            }
            particle.addVxy(fX, fY);
        }
    }

    private List<Force> forces;

    public void setSpriteParticles(SpriteParticlesPanel spriteParticles) {
        this.spriteParticles = spriteParticles;
    }

    /**
     * Scales by the viewport's computed scale, then translates by its origin on the given
     * transform.
     */
    protected void applyViewport(Transform2D tr) {
        SPContentViewPort vp = getViewport();
        IPoint2D offset = vp.getOrigin();
        IPoint2D scale = vp.computeScale();
        tr.scale(scale.x(), scale.y());
        tr.translate(offset.x(), offset.y());
    }

    /**
     * In viewport mode the reported graphic bounds also include the layout bounds, so the area
     * covered by particles drawn in the viewport is counted.
     */
    @Override
    public Bounds getGraphicBounds(Widget.GBType type) {
        Bounds b = super.getGraphicBounds(type);
        if (!type.isApplicable(this)) {
            return b;
        }
        if (useViewport) {
            b.merge(getLayoutBounds());
        }
        return b;
    }

    /**
     * Content viewport with an extra debug flag that makes the draw task fill the viewport area
     * with translucent red.
     */
    static class SPContentViewPort extends ContentViewPort {

        interface CFG {
            String DEBUG = "debug";
        }

        private boolean debug;

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            if (config.contains(CFG.DEBUG)) {
                setDebug(config.getBoolean(CFG.DEBUG, false));
            }
        }

        public boolean isDebug() {
            return debug;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }
    }

    private SpriteParticlesPanel spriteParticles;

    /**
     * Per-frame driver: one Animation advances particle time, recycles dead particles and turns
     * accumulated time into births. elapsed, lastPaint and addDeltaRest carry time between frames
     * and are reset by start() and stop().
     */
    class Initiator {

        Animation animation;
        float elapsed;
        float lastPaint = -1;
        float addDeltaRest = -1;

        /**
         * The Animation is created and started only once per start; the counters are reset
         * afterwards. addDeltaRest starts at the birthrate, so the first birth happens as soon as
         * any positive time has passed.
         */
        void start() {
            if (animation == null) {
                animation = new Animation() {
                    @Override
                    protected float apply(float time) {
                        // Returning 1 keeps the animation going; a stopped or uninitialized
                        // emitter just skips the frame.
                        SpriteParticles.State s = SpriteParticles.this.getState();
                        if (s == null || s.isStopped()) {
                            return 1;
                        }
                        elapsed = time - _start;
                        // On the first frame after a start lastPaint equals elapsed, so the first
                        // delta is 0 and particles do not jump.
                        if (lastPaint < 0) {
                            lastPaint = elapsed;
                        }
                        // Paused frames, including a global pause, use a zero delta, and stopping
                        // frames add nothing to the birth budget.
                        float fDelta = !s.isPaused() ? (elapsed - lastPaint) : 0;
                        if (!s.isStopping()) {
                            addDeltaRest += fDelta;
                        }
                        // Walking backwards lets a dead particle be removed at index i without
                        // skipping the next one.
                        for (int i = activeSpriteParticles.size() - 1; i >= 0; --i) {
                            SpriteParticle particle = activeSpriteParticles.get(i);
                            //before update
                            if (updateController != null) {
                                updateController.beforeUpdate(particle);
                            }
                            particle.update(fDelta);
                            //after update
                            if (updateController != null) {
                                updateController.afterUpdate(particle);
                            }
                            // Influencers and forces are not applied while paused, although update
                            // and the controller hooks still run with a zero delta.
                            if (s.isRunning() || s.isStopping()) {
                                //apply influencers
                                applyInfluencers(fDelta, particle);
                                applyForces(particle);
                            }
                            if (particle.isDead()) {
                                activeSpriteParticles.remove(i);
                                particle.cleanup();
                                readySpriteParticles.add(particle);
                            }
                        }
                        getEmission().update();
                        if (s.isRunning()) {
                            // with an empty pool one birthrate interval is dropped
                            tryUpdateDeltaRest(getSpriteParticles().readySpriteParticles.isEmpty());
                            // Each pass spends one birthrate interval and takes one idle particle
                            // if allowsInit agrees. With birthrate 25, a budget of 25 and a
                            // 60-unit frame the budget becomes 85 and falls to 60, 35 and 10, so
                            // three particles are born. An interval refused by allowsInit is still
                            // spent.
                            while (tryUpdateDeltaRest(!getSpriteParticles().readySpriteParticles.isEmpty())) {
                                if (allowsInit()) {
                                    SpriteParticle part = readySpriteParticles.remove(readySpriteParticles.size() - 1);
                                    initParticle(part);
                                    activeSpriteParticles.add(part);
                                }
                            }
                        }
                        // Completes a gradual stop once every live particle has died.
                        if (s.isStopping() && activeSpriteParticles.isEmpty()) {
                            terminate();
                        }
                        lastPaint = elapsed;
                        return 1;
                    }
                };
                animation.start();
            }
            lastPaint = -1;
            addDeltaRest = getBirthrate();
            elapsed = 0;
        }

        /**
         * Stops and drops the animation so that the next start creates a new one; addDeltaRest is
         * set to -1 until then.
         */
        void stop() {
            if (animation != null) {
                animation.stop();
                animation = null;
            }
            lastPaint = -1;
            addDeltaRest = -1;
            elapsed = 0;
        }

        /**
         * Spends one birthrate interval only when allowed and when the budget is strictly greater
         * than the birthrate, so a budget exactly equal to it waits for the next frame.
         */
        boolean tryUpdateDeltaRest(boolean canConsume) {
            if (canConsume && addDeltaRest > getBirthrate()) {
                addDeltaRest -= getBirthrate();
                return true;
            }
            return false;
        }

        final SpriteParticles getSpriteParticles() {
            return SpriteParticles.this;
        }
    }

    /**
     * Draw task for viewport mode: paints the particles through the viewport mapping and, in debug
     * mode, fills the viewport area with translucent red under the same mapping.
     */
    class SpriteParticlesDrawTask implements DrawTask {

        boolean dirty = true;

        public void setDirty() {
            this.dirty = true;
        }

        /**
         * Reports equality only while the task is not dirty; paint() marks it dirty on every
         * frame.
         */
        @Override
        public boolean equals(Object v) {
            return !dirty;
        }

        @Override
        public void paint(G2D g) {
            ParticleRenderer renderer = getParticleRenderer();
            paintDirect(g, renderer);
            SPContentViewPort vp = getViewport();
            if (vp.isDebug()) {
                Transform2D tr = g.save().transform();
                applyViewport(tr);
                IPoint2D offset = vp.getOrigin();
                g.getState().setFillColor(Color.withAlphaPct(0xFFFF0000, .3f));
                g.fillRect(-offset.x(), -offset.y(), vp.getSize().x(), vp.getSize().y());
                g.restore();
            }
        }

    }

}
