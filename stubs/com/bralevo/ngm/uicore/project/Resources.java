// Stand-in for the ngm.uicore game engine (not in the repository): what the project registered and loaded:
// named animations (tweens), texts, scene layouts, loadable resources, storages; texts are read from files under
// the project's base folder.
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.ngm.uicore.utils.storage.Storage;
import com.bralevo.utils.concurrent.Callback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Resources {

    /** Where a resource's source is looked up. */
    public enum Dir {
        ROOT, PROJECT, COMMON, LOCAL;

        public static Dir parse(String s, Dir def) {
            if (s == null) return def;
            for (Dir d : values()) {
                if (d.name().equalsIgnoreCase(s.trim())) return d;
            }
            return def;
        }
    }

    private static final Map<String, TweenAnimation> animations = new HashMap<>();
    private static final Map<String, JMObject<JMNode>> layouts = new HashMap<>();
    private static final Map<String, String> texts = new HashMap<>();
    private static final Map<String, LoadableResource> resources = new LinkedHashMap<>();
    private static final Map<Storage.Type, Storage> storages = new EnumMap<>(Storage.Type.class);
    private static File base = new File(".");

    private Resources() {
    }

    public static TweenAnimation getAnimation(String name) {
        return animations.get(name);
    }

    public static void addAnimation(String name, TweenAnimation tween) {
        animations.put(name, tween);
    }

    /** Creates the named animations from a {name: tween config} object. */
    public static void loadAnimations(JMObject<JMNode> config) {
        for (String name : config.fields()) {
            addAnimation(name, Animations.createAndSetupTween(JMM.toObject(config.get(name))));
        }
    }

    public static String getText(String key) {
        return texts.get(key);
    }

    public static void addText(String key, String text) {
        texts.put(key, text);
    }

    public static JMObject<JMNode> getLayout(String id) {
        return layouts.get(id);
    }

    public static void addLayout(String id, JMObject<JMNode> layout) {
        layouts.put(id, layout);
    }

    public static void addResource(LoadableResource resource) {
        resources.put(resource.getId(), resource);
    }

    public static LoadableResource getResource(String id) {
        return resources.get(id);
    }

    /** The registered resources the scene preloads. */
    public static List<LoadableResource> collectPreloadable(String sceneId) {
        List<LoadableResource> result = new ArrayList<>();
        for (LoadableResource r : resources.values()) {
            if (r.preloadMode(sceneId) != LoadableResource.Preload.NONE) result.add(r);
        }
        return result;
    }

    public static Storage getStorage(Storage.Type type) {
        return storages.computeIfAbsent(type, t -> new Storage());
    }

    public static File getBase() {
        return base;
    }

    public static void setBase(File folder) {
        base = folder;
    }

    public static void loadText(String url, Callback<String> callback) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(base, url).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(text);
    }

    // ---- slices (images) by id, as the game's atlases give them

    private static final Map<String, com.bralevo.ngm.uicore.resources.Slice> slices = new java.util.HashMap<>();

    /** The slice of the id, null when there is none. */
    public static com.bralevo.ngm.uicore.resources.Slice slice(String id) {
        return id == null ? null : slices.get(id);
    }

    public static void addSlice(com.bralevo.ngm.uicore.resources.Slice slice) {
        slices.put(slice.getId(), slice);
    }

    /** The id of a state of a resource: "id.state". */
    public static String stateId(String id, String state) {
        return id + "." + state;
    }
}
