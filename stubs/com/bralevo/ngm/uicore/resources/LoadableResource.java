// Stand-in for the ngm.uicore game engine (not in the repository): a resource loaded from a source file
// ("src", under "dir"); load() runs prepareResource(), which sets it ready or failed.
package com.bralevo.ngm.uicore.resources;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

public class LoadableResource implements Configurable<JMObject<JMNode>> {
    public interface CFG {
        String ID = "id";
        String SRC = "src";
        String DIR = "dir";
        String PRELOAD = "preload";
        String SCENES = "scenes";
    }

    public enum Preload { NONE, LAZY, URGENT }

    /** Where the source is: a folder path and a file name. */
    public static class Source {
        private final String path, name;

        public Source(String url) {
            int i = url == null ? -1 : url.lastIndexOf('/');
            path = i < 0 ? "" : url.substring(0, i + 1);
            name = i < 0 ? url : url.substring(i + 1);
        }

        public String getPath() { return path; }

        public String getName() { return name; }

        public String getUrl() { return path + name; }
    }

    private String id;
    private Resources.Dir dir = Resources.Dir.PROJECT;
    private Source source = new Source("");
    private Preload preload = Preload.NONE;
    private final List<String> scenes = new ArrayList<>();
    private boolean ready;
    private Throwable exception;

    public LoadableResource() {
    }

    public LoadableResource(String id) {
        this.id = id;
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains(CFG.ID)) id = config.getString(CFG.ID);
        if (config.contains(CFG.SRC)) source = new Source(config.getString(CFG.SRC));
        if (config.contains(CFG.DIR)) dir = Resources.Dir.parse(config.getString(CFG.DIR), dir);
        if (config.contains(CFG.PRELOAD)) preload = JMM.enumVal(config.get(CFG.PRELOAD), Preload.class, preload);
        if (config.contains(CFG.SCENES)) JMM.stringCollection(config.get(CFG.SCENES), scenes);
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Resources.Dir getDir() { return dir; }

    public Source getSource() { return source; }

    public String getSourceUrl() { return source.getUrl(); }

    public void setLocation(Resources.Dir dir, String url) {
        this.dir = dir;
        source = new Source(url);
    }

    /** How the resource is preloaded for the scene: its mode for listed scenes (or all when none are listed). */
    public Preload preloadMode(String sceneId) {
        return scenes.isEmpty() || scenes.contains(sceneId) ? preload : Preload.NONE;
    }

    public void setPreload(Preload preload) { this.preload = preload; }

    public void load() {
        exception = null;
        prepareResource();
    }

    protected void prepareResource() {
        setReady();
    }

    public boolean isReady() { return ready; }

    protected void setReady() { ready = true; }

    public boolean hasException() { return exception != null; }

    public Throwable getException() { return exception; }

    protected void setException(Throwable exception) {
        this.exception = exception;
        ready = false;
    }
}
