// Stand-in for the ngm.uicore game engine (not in the repository): the registries of widget, widget bundle
// and layout types by config key, and widget creation from config ("type", a panel when absent).
package com.bralevo.ngm.uicore.project;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.paint.TextPainter;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Button;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.layouts.Layout;
import com.bralevo.ngm.uicore.widget.layouts.StackLayout;
import com.bralevo.ngm.uicore.widget.parents.AnchorPanel;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Panel;
import com.bralevo.ngm.uicore.widget.parents.Region;
import com.bralevo.utils.reflection.TypeFactory;

public final class Widgets {
    private static final TypeFactory<Widget> widgets = factory(Widget.class);
    private static final TypeFactory<Widget> bundles = factory(Widget.class);
    private static final TypeFactory<Layout> layouts = factory(Layout.class);

    static {
        Project.boot();
        widgets.setDefaultType("panel");
        register("widget", Widget.class);
        register("region", Region.class);
        register("pane", Pane.class);
        register("panel", Panel.class);
        register("anchor", AnchorPanel.class);
        register("label", Label.class);
        register("button", Button.class);
        registerLayout("anchor", AnchorLayout.class);
        registerLayout("stack", StackLayout.class);
    }

    private Widgets() {
    }

    private static <T> TypeFactory<T> factory(Class<T> base) {
        TypeFactory<T> f = TypeFactory.forClass(base);
        f.allowOverride(true);
        return f;
    }

    public static void register(String type, Class<? extends Widget> widgetClass) {
        widgets.register(type, widgetClass);
    }

    public static void registerWidgetBundle(String type, Class<? extends Widget> bundleClass) {
        bundles.register(type, bundleClass);
    }

    public static void registerLayout(String type, Class<? extends Layout> layoutClass) {
        layouts.register(type, layoutClass);
    }

    public static TypeFactory<Widget> getWidgetsTypeFactory() { return widgets; }

    public static TypeFactory<Widget> getBundlesTypeFactory() { return bundles; }

    public static TypeFactory<Layout> getLayoutsTypeFactory() { return layouts; }

    public static Widget createWidget(String type) {
        return bundles.typeClass(type) != null ? bundles.create(type) : widgets.create(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Widget> T createAndSetupWidget(JMObject<JMNode> config) {
        Widget w = createWidget(config.getString(TypeFactory.CFG.TYPE));
        w.setup(config);
        return (T) w;
    }

    public static Layout createLayout(String type) {
        return layouts.create(type);
    }

    public static Layout createAndSetupLayout(JMObject<JMNode> config) {
        Layout l = createLayout(config.getString(TypeFactory.CFG.TYPE));
        l.setup(config);
        return l;
    }

    public static TextPainter createTextPainter(Widget owner) {
        return new TextPainter();
    }

    public static void setVisible(boolean visible, Iterable<? extends Widget> widgets) {
        for (Widget w : widgets) if (w != null) w.setVisible(visible);
    }

    public static void setVisible(boolean visible, Widget... widgets) {
        for (Widget w : widgets) if (w != null) w.setVisible(visible);
    }

    public static void setManaged(boolean managed, Iterable<? extends Widget> widgets) {
        for (Widget w : widgets) if (w != null) w.setManaged(managed);
    }

    public static void setManaged(boolean managed, Widget... widgets) {
        for (Widget w : widgets) if (w != null) w.setManaged(managed);
    }

    // ---- used by the slot framework

    /** Whether a registration may replace an earlier one of the same key. */
    public static void allowOverride(boolean allow) {
        widgets.allowOverride(allow);
        bundles.allowOverride(allow);
        layouts.allowOverride(allow);
    }

    /** Another key of a registered widget type. */
    public static void addAlias(String alias, String type, boolean deprecated) {
        widgets.registerAlias(alias, type, deprecated);
    }

    public static void setOpacity(float opacity, Widget... widgets) {
        for (Widget w : widgets) if (w != null) w.setOpacity(opacity);
    }

    public static void setOpacity(float opacity, Iterable<? extends Widget> widgets) {
        for (Widget w : widgets) if (w != null) w.setOpacity(opacity);
    }


    /** A widget of the named layout (Resources.addLayout), or else of the named type. */
    @SuppressWarnings("unchecked")
    public static <T extends Widget> T createAndSetupWidget(String name) {
        JMObject<JMNode> layout = Resources.getLayout(name);
        return (T) (layout != null ? createAndSetupWidget(layout) : createWidget(name));
    }
}
