// Stand-in for the ngm.uicore game engine (not in the repository): a screen of the game: a root panel built
// from the layout of its id and the view bound to it (see Scenes).
package com.bralevo.ngm.uicore.stage;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.resources.LoadableResource;
import com.bralevo.ngm.uicore.stage.loading.SceneLoadHandler;
import com.bralevo.ngm.uicore.stage.views.View;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.utils.Configurable;

import java.util.List;

public class Scene<T extends View> implements Configurable<JMObject<JMNode>> {
    private String id;
    private Panel root = new Panel();
    private T view;
    private boolean focused = true, shown;

    @Override
    public void setup(JMObject<JMNode> params) {
        if (params.contains("id")) id = params.getString("id");
    }

    /** Called once, after the view is bound. */
    public void init() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Panel root() { return root; }

    public T view() { return view; }

    /** Binds the scene to its root and view; done by Scenes. */
    public void bind(Panel root, T view) {
        this.root = root;
        this.view = view;
        root.setScene(this);
    }

    /** Loads the resources the scene preloads, then reports success. */
    public void load(SceneLoadHandler handler) {
        List<LoadableResource> all = Resources.collectPreloadable(getId());
        int loaded = 0;
        for (LoadableResource r : all) {
            if (!r.isReady()) r.load();
            handler.onProgress(this, ++loaded, all.size());
        }
        handler.onSuccess(this);
    }

    public void onShow() {
        shown = true;
    }

    public void onHide() {
        shown = false;
    }

    public boolean isShown() { return shown; }

    public boolean isFocused() { return focused; }

    public void setFocused(boolean focused) { this.focused = focused; }

    public <W extends com.bralevo.ngm.uicore.widget.Widget> W lookup(String key) {
        return root.lookup(key);
    }

    public <W extends com.bralevo.ngm.uicore.widget.Widget> List<W> lookupAll(String key) {
        return root.lookupAll(key);
    }


    /** Drops the scene: its widgets are destroyed. */
    public void destroy() {
        root.destroy();
    }
}
