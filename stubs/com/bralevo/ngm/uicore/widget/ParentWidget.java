// Stand-in for the ngm.uicore game engine (not in the repository): a widget with children. Children come
// from the config's "children" (widget configs); lookup finds a descendant by id, "@group" finds group members.
package com.bralevo.ngm.uicore.widget;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.project.Widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ParentWidget extends Widget {
    public interface CFG extends Widget.CFG {
        String CHILDREN = "children";
    }

    private final List<Widget> children = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        if (cfg.contains(CFG.CHILDREN)) {
            // as the engine lays out on the next frame, adding the configured children lays out nothing yet
            settingUp = true;
            try {
                for (JMNode child : JMHelper.<com.bralevo.jmnode.nodes.JMArray<JMNode>>asArray(cfg.get(CFG.CHILDREN))) {
                    JMObject<JMNode> childCfg = JMHelper.asObject(child);
                    Widget w = Widgets.createAndSetupWidget(childCfg);
                    setupChild(w, childCfg);
                    addChildren(w);
                }
            } finally {
                settingUp = false;
            }
        }
    }

    public List<Widget> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public void addChildren(Widget... widgets) {
        addChildren(children.size(), widgets);
    }

    public void addChildren(Collection<? extends Widget> widgets) {
        addChildren(widgets.toArray(new Widget[0]));
    }

    public void addChildren(int index, Widget[] widgets) {
        for (Widget w : widgets) {
            if (w.getParent() != null) w.getParent().removeChildren(w);
            w.setParent(this);
            children.add(index++, w);
        }
        requestLayout();
    }

    public void removeChildren(Widget... widgets) {
        for (Widget w : widgets) {
            if (children.remove(w)) w.setParent(null);
        }
        requestLayout();
    }

    public void removeChildren() {
        removeChildren(children.toArray(new Widget[0]));
    }

    /** The first descendant with the id, or with the group for "@group"; depth first. */
    @SuppressWarnings("unchecked")
    public <T extends Widget> T lookup(String key) {
        for (Widget c : children) {
            if (matches(c, key)) return (T) c;
            if (c instanceof ParentWidget) {
                Widget found = ((ParentWidget) c).lookup(key);
                if (found != null) return (T) found;
            }
        }
        return null;
    }

    /** All descendants with the id, or with the group for "@group". */
    @SuppressWarnings("unchecked")
    public <T extends Widget> List<T> lookupAll(String key) {
        List<T> result = new ArrayList<>();
        for (Widget c : children) {
            if (matches(c, key)) result.add((T) c);
            if (c instanceof ParentWidget) result.addAll(((ParentWidget) c).<T>lookupAll(key));
        }
        return result;
    }

    private static boolean matches(Widget w, String key) {
        return key.startsWith("@") ? w.inGroup(key.substring(1)) : key.equals(w.getId());
    }

    /** Places the children (layoutChildren), then lays out the children with children. */
    public void layout() {
        layoutChildren();
        layoutNestedParents();
    }

    /** Places the children; the base keeps them where they are. */
    protected void layoutChildren() {
    }

    protected void layoutNestedParents() {
        for (Widget c : new ArrayList<>(children)) {
            if (c instanceof ParentWidget) ((ParentWidget) c).layout();
        }
    }

    /** Reads what the parent's layout keeps of a child created from its config. */
    protected void setupChild(Widget child, JMObject<JMNode> cfg) {
    }

    private boolean settingUp;

    @Override
    public void requestLayout() {
        if (!settingUp) layout();
    }

    @Override
    public void paint(G2D g) {
        super.paint(g);
        paintChildren(g);
    }

    protected void paintChildren(G2D g) {
        for (Widget c : new ArrayList<>(children)) c.repaint(g);
    }

    @Override
    public void destroy() {
        for (Widget c : new ArrayList<>(children)) c.destroy();
        super.destroy();
    }

    protected static List<Widget> list(Widget... widgets) {
        return new ArrayList<>(Arrays.asList(widgets));
    }
}
