// Stand-in for the ngm.uicore game engine (not in the repository): the registry of scenes by the id their view
// declares (@JMM on the view), and their creation: the root is built from the layout of that id
// (Resources.addLayout) and the view is bound to it.
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.stage.views.JMM;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.stage.views.ViewCacheType;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.reflection.Reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Scenes {

    public static class Registration {
        final Class<? extends Scene> sceneClass;
        final Class<? extends View> viewClass;
        boolean cache;
        Scene<?> cached;

        Registration(Class<? extends Scene> sceneClass, Class<? extends View> viewClass) {
            this.sceneClass = sceneClass;
            this.viewClass = viewClass;
        }

        public Registration setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public boolean isCache() { return cache; }
    }

    private static final Map<String, Registration> scenes = new LinkedHashMap<>();

    private Scenes() {
    }

    public static Registration register(Class<? extends Scene> sceneClass, Class<? extends View> viewClass) {
        Registration r = new Registration(sceneClass, viewClass);
        scenes.put(viewClass.getAnnotation(JMM.class).value(), r);
        return r;
    }

    public static Map<String, Registration> getRegistered() {
        return scenes;
    }

    /** The scene of the id: the cached one, or a new one; null if none is registered. */
    public static Scene<?> get(String id) {
        Registration r = scenes.get(id);
        if (r == null) return null;
        if (r.cache && r.cached != null) return r.cached;
        Scene<?> scene = create(id, r);
        if (r.cache) r.cached = scene;
        return scene;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Scene<?> create(String id, Registration r) {
        Scene scene = Reflection.newInstance(r.sceneClass);
        scene.setId(id);
        JMObject<JMNode> layout = Resources.getLayout(id);
        final Panel root = layout == null ? new Panel() : (Panel) Widgets.createAndSetupWidget(layout);
        root.resize(Stage.width(), Stage.height());
        final Map<Method, Object> cache = new HashMap<>();
        View view = (View) Proxy.newProxyInstance(r.viewClass.getClassLoader(), new Class[]{r.viewClass}, (proxy, m, args) -> {
            if (m.getName().equals("root") && m.getParameterCount() == 0) return root;
            JMM a = m.getAnnotation(JMM.class);
            if (a == null) return m.getDeclaringClass() == Object.class ? m.invoke(root, args) : null;
            if (cache.containsKey(m)) return cache.get(m);
            // a method giving a list gets all widgets of the key ("@group"), others the first; none is null
            Object w = java.util.List.class.isAssignableFrom(m.getReturnType()) ? root.lookupAll(a.value()) : root.lookup(a.value());
            if (w instanceof java.util.List && ((java.util.List<?>) w).isEmpty()) w = null;
            if (a.cache() == ViewCacheType.CACHE && w != null) cache.put(m, w);
            return w;
        });
        scene.bind(root, view);
        if (layout != null) scene.setup(layout);
        scene.init();
        return scene;
    }
}
