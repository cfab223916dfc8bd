// Stand-in for the ngm.uicore game engine (not in the repository): the running project. It starts the
// modules, holds the project config and build info, and owns the clock. The clock only moves when the caller
// drives it (advance): each step runs the timers, the run-later tasks (which any thread may add), the tick
// handlers, the stage's animations and the sounds.
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.UICoreModule;
import com.bralevo.utils.reflection.DefaultClassHelper;
import com.bralevo.utils.reflection.Reflection;
import com.bralevo.utils.timer.Timer;
import playn.core.util.Clock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Project {

    public interface TickHandler {
        /** A frame of the game loop, the clock at its new time. */
        default void tick(int reason) {
        }

        default void onTick(float time, float dt) {
            tick(0);
        }
    }

    private static final DrivenClock clock = new DrivenClock();
    private static Timer timer = new Timer(0);
    private static float timeMultiplier = 1;
    private static List<Runnable> later = new ArrayList<>();
    private static final List<TickHandler> tickHandlers = new ArrayList<>();
    private static final Map<Class<?>, UICoreModule> modules = new LinkedHashMap<>();
    private static JMObject<JMNode> config = JMM.object();
    private static JMObject<JMNode> buildInfo = JMM.object();

    static {
        Reflection.setHelper(new DefaultClassHelper());
    }

    private Project() {
    }

    /** Makes sure the engine's platform (its class helper) is set up before types are created. */
    static void boot() {
    }

    /** Starts the modules: each one's init() runs once, after the modules it requires. */
    @SafeVarargs
    public static void start(Class<? extends UICoreModule>... moduleClasses) {
        for (Class<? extends UICoreModule> c : moduleClasses) startModule(c);
    }

    /**
     * Starts a game's project with the modules named by class name, as a project config lists them: a game
     * runs in a fresh project, so the modules an earlier game started are started anew (their registrations
     * made again), each after the modules it requires.
     */
    @SuppressWarnings("unchecked")
    public static void start(String... moduleClassNames) {
        modules.clear();
        for (String name : moduleClassNames) {
            try {
                startModule((Class<? extends UICoreModule>) Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No module " + name, e);
            }
        }
    }

    private static void startModule(Class<? extends UICoreModule> c) {
        if (modules.containsKey(c)) return;
        UICoreModule module = Reflection.newInstance(c);
        for (Class<? extends UICoreModule> r : module.requires()) startModule(r);
        modules.put(c, module);
        module.init();
    }

    public static List<UICoreModule> getModules() {
        return new ArrayList<>(modules.values());
    }

    // ---- config

    public static JMObject<JMNode> config() {
        return config;
    }

    /** A node of the project config by a '/' path, e.g. "animations/win". */
    public static JMNode config(String path) {
        JMNode node = config;
        for (String part : path.split("/")) {
            if (!JMHelper.isObject(node)) return null;
            node = JMHelper.<JMObject<JMNode>>asObject(node).get(part);
        }
        return node;
    }

    public static void setConfig(JMObject<JMNode> projectConfig) {
        config = projectConfig;
    }

    public static JMObject<JMNode> buildInfo() {
        return buildInfo;
    }

    public static void setBuildInfo(JMObject<JMNode> info) {
        buildInfo = info;
    }

    // ---- clock

    public static Clock clock() {
        return clock;
    }

    public static double now() {
        return clock.time;
    }

    public static Timer timer() {
        return timer;
    }

    public static float getCurrentTimeMultiplier() {
        return timeMultiplier;
    }

    public static void setCurrentTimeMultiplier(float multiplier) {
        timeMultiplier = multiplier;
    }

    public static Timer.Handle runAfter(int millis, Runnable task) {
        return timer.after(millis, task);
    }

    /** Runs the task on the next step of the clock. */
    public static void runLater(Runnable task) {
        synchronized (Project.class) {
            later.add(task);
        }
    }

    public static void addTickHandler(TickHandler handler) {
        tickHandlers.add(handler);
    }

    public static void removeTickHandler(TickHandler handler) {
        tickHandlers.remove(handler);
    }

    /** Moves the clock on by ms (times the time multiplier) as one frame. */
    public static void advance(float ms) {
        float dt = ms * timeMultiplier;
        clock.dt = dt;
        clock.time += dt;
        timer.update(clock.time);
        List<Runnable> tasks;
        synchronized (Project.class) {
            tasks = later;
            later = new ArrayList<>();
        }
        for (Runnable r : tasks) r.run();
        for (TickHandler h : new ArrayList<>(tickHandlers)) h.onTick(clock.time, dt);
        Stage.animator().update(clock.time);
        Audio.update((int) dt);
    }

    /** Advances in frames of frameMs until ms have passed. */
    public static void advance(float ms, float frameMs) {
        for (float t = 0; t < ms; t += frameMs) advance(Math.min(frameMs, ms - t));
    }

    static final class DrivenClock implements Clock {
        float time, dt;

        public float time() { return time; }

        public float dt() { return dt; }

        public float alpha() { return 0; }
    }
}
