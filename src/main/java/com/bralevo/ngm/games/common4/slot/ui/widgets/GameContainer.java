/*
 * Sizes a panel to its parent's full width and to the height left above a bottom panel, and
 * recomputes that size on every layout pass. The bottom panel can be set directly. Otherwise it is
 * found from the scene root by the configured "bp-path" and then cached. "check-bp-pos" picks how
 * the height is derived: from the bottom panel's scene y position, or from the root height minus
 * the panel's height.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Panel;

public class GameContainer extends Panel {

    protected String bpPath;
    protected boolean checkBPPos;
    protected Widget bottomPanel;

    @Override
    public void setup(JMObject<JMNode> jm) {
        super.setup(jm);
        if (jm.contains("bp-path")) {
            bpPath = jm.getString("bp-path");
        }
        if (jm.contains("check-bp-pos")) {
            checkBPPos = jm.getBoolean("check-bp-pos", checkBPPos);
        }
    }

    @Override
    protected void layoutChildren() {
        // The width comes from the parent, so layout does nothing until the panel is attached.
        if (getParent() == null) {
            return;
        }
        this.relocate(0, 0);

        ParentWidget root = getScene().view().root();
        Widget bottomPanel = getBottomPanel();
        final float height;
        // Example: if the root is 1080 high and the bottom panel is 120 high, the else branch
        // gives 960. With checkBPPos and the panel's top at scene y 950, the height is 950. With
        // no bottom panel, both branches use the full root height.
        if (checkBPPos) {
            height = bottomPanel != null ? WidgetUtils.localToScene(bottomPanel, null).y() : root.height();
        } else {
            height = root.height() - (bottomPanel != null ? bottomPanel.height() : 0);
        }
        resize(getParent().width(), height);

        super.layoutChildren();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setBottomPanel(Widget bottomPanel) {
        this.bottomPanel = bottomPanel;
    }

    protected Widget getBottomPanel() {
        // While the field is still null, the path lookup is tried again on every call. Once it
        // finds a widget, that widget is kept.
        if (bottomPanel == null && bpPath != null) {
            Scene scene = getScene();
            if (scene != null) {
                bottomPanel = WidgetUtils.lookupWidget(scene.root(), bpPath);
            }
        }
        return bottomPanel;
    }

}
