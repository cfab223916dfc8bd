// Stand-in for the ngm.uicore game engine (not in the repository): the stage: its size and orientation, the
// scene shown, the overlays over it and the animator of their animations.
package com.bralevo.ngm.uicore.project;

import com.bralevo.ngm.uicore.animation.Animator;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ui.device.Orientation;
import com.bralevo.utils.binding.properties.ObjectProperty;

import java.util.ArrayList;
import java.util.List;

public final class Stage {
    private static final Animator animator = new Animator();
    private static int width = 1280, height = 720;
    private static final ObjectProperty<Orientation> orientation = new ObjectProperty<>(Orientation.LANDSCAPE);
    private static Scene<?> scene;
    private static final List<Scene<?>> overlays = new ArrayList<>();

    private Stage() {
    }

    public static Animator animator() { return animator; }

    public static int width() { return width; }

    public static int height() { return height; }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        orientation.setValue(w >= h ? Orientation.LANDSCAPE : Orientation.PORTRAIT);
        size.set(w, h);
        if (scene != null) scene.root().resize(w, h);
        for (Scene<?> o : overlays) o.root().resize(w, h);
    }

    public static Orientation orientation() { return orientation.getValue(); }

    public static ObjectProperty<Orientation> orientationProperty() { return orientation; }

    public static Scene<?> getScene() { return scene; }

    public static void show(Scene<?> next) {
        if (scene != null) scene.onHide();
        scene = next;
        next.root().resize(width, height);
        next.onShow();
    }

    public static void addOverlay(Scene<?> overlay) {
        if (overlays.contains(overlay)) return;
        overlays.add(overlay);
        overlay.root().resize(width, height);
        overlay.onShow();
    }

    public static void removeOverlay(Scene<?> overlay) {
        if (overlays.remove(overlay)) overlay.onHide();
    }

    public static List<Scene<?>> getOverlays() { return overlays; }

    private static final com.bralevo.ngm.uicore.common.properties.Point2DProperty size = new com.bralevo.ngm.uicore.common.properties.Point2DProperty(1280, 720);

    /** The stage's size, as a property that changes with setSize. */
    public static com.bralevo.ngm.uicore.common.properties.Point2DProperty sizeProperty() { return size; }

    public static Scene<?> getCurrentScene() { return scene; }
}
