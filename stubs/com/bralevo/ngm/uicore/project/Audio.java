// Stand-in for the ngm.uicore game engine (not in the repository): the registry of sound types by config key,
// the project's sounds by id and their audio pools. Sounds are not played; update(dt), run by the driven
// clock, advances playbacks and fades.
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.media.AudioPool;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.utils.reflection.TypeFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Audio {
    private static final TypeFactory<Sound> types = TypeFactory.forClass(Sound.class);
    private static final Map<String, Sound> sounds = new LinkedHashMap<>();
    private static final Map<String, AudioPool> pools = new LinkedHashMap<>();
    private static final List<Sound.Fade> fades = new ArrayList<>();

    static {
        Project.boot();
        types.allowOverride(true);
        types.setDefaultType("frame");
        registerSound("frame", Sound.Frame.class);
        registerSound("silence", Sound.Silence.class);
        registerSound("ref", Sound.Ref.class);
    }

    private Audio() {
    }

    public static void registerSound(String type, Class<? extends Sound> soundClass) {
        types.register(type, soundClass);
    }

    public static TypeFactory<Sound> getSoundsTypeFactory() {
        return types;
    }

    public static Sound createSound(String type) {
        return types.create(type);
    }

    /** A sound config ("type", a frame when absent), or the name of a project sound. */
    public static Sound createAndSetupSound(JMNode node) {
        if (JMHelper.isValue(node)) return new Sound.Ref(JMHelper.asValue(node).asText());
        JMObject<JMNode> config = JMHelper.asObject(node);
        Sound s = createSound(config.getString(TypeFactory.CFG.TYPE));
        s.setup(config);
        return s;
    }

    /** Creates the project's sounds from an {id: config} object. */
    public static void load(JMObject<JMNode> config) {
        for (String id : config.fields()) {
            Sound s = createAndSetupSound(config.get(id));
            if (s.getId() == null) s.setId(id);
            addSound(id, s);
        }
    }

    public static void addSound(String id, Sound sound) {
        sounds.put(id, sound);
    }

    public static Sound getSound(String id) {
        return sounds.get(id);
    }

    public static Map<String, Sound> getSounds() {
        return sounds;
    }

    public static AudioPool getPool(String name) {
        return pools.computeIfAbsent(String.valueOf(name), AudioPool::new);
    }

    public static void stop(Sound... toStop) {
        for (Sound s : toStop) if (s != null) s.stop();
    }

    public static void addFade(Sound.Fade fade) {
        if (!fades.contains(fade)) fades.add(fade);
    }

    public static void update(int dt) {
        for (AudioPool p : new ArrayList<>(pools.values())) p.update(dt);
        for (Sound.Fade f : new ArrayList<>(fades)) {
            if (!f.update(dt)) fades.remove(f);
        }
    }

    // ---- used by the slot framework

    /** The project's audio config: its sounds by id. */
    public static class Config {
        public Map<String, Sound> getSoundMap() { return sounds; }
    }

    private static final Config config = new Config();

    public static Config getConfig() { return config; }

    public static java.util.Collection<AudioPool> getPools() { return pools.values(); }

    /** Whether sounds can play together (the stand-in mixes them). */
    public static boolean isPolyphonic() { return true; }
}
