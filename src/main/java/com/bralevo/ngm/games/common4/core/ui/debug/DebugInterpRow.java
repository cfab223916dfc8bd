/*
 * Debug edit row that adds an interpolator selector, with a square dark panel on the selector's
 * right that holds a placeholder label. initUI builds and styles these widgets. setup then applies
 * an optional id and an optional nested "selector" config to the selector. setup uses the selector
 * created by initUI, so initUI must run first.
 */
package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.module.debug.ui.DebugUI;
import com.bralevo.ngm.uicore.module.debug.ui.widgets.DebugEditRow;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.widget.controls.Label;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.parents.AnchorPanel;

public class DebugInterpRow extends DebugEditRow {

    private InterpSelector selector;

    @Override
    protected void initUI() {
        super.initUI();

        selector = new InterpSelector();
        selector.setDefaultTextFormat(DebugUI.DARK_24);
        selector.setBackground(DebugUI.BG_MEDIUM_GREY);
        selector.setUniformHeight(40f);
        selector.setTextAlign(Pos.CENTER_LEFT);
        AnchorLayout.setAnchors(selector.getLabel(), "15 2");
        AnchorLayout.setAnchors(selector, "0 0 0 50%");

        AnchorPanel gfx = new AnchorPanel();
        gfx.setBackground(DebugUI.BG_DARK_GREY);
        // An aspect ratio of 1 keeps the panel square while its anchors stretch it, and the
        // alignment places it at the right.
        gfx.setAspectRatio(1f);
        AnchorLayout.setAnchors(gfx, Float.valueOf(0f));
        AnchorLayout.setAlignment(gfx, Pos.CENTER_RIGHT);

        Label l = new Label();
        l.setText("...");
        l.setTextFit(true, true, false);
        l.setTextFormat(DebugUI.DARK_24);
        l.setTextAlign(Pos.CENTER);
        AnchorLayout.setAnchors(l, "10% 10% 30% 10%");
        gfx.addChildren(l);

        selector.addChildren(gfx);

        addChildren(selector);
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // A missing "control-id" leaves the selector's id unchanged. A "selector" value is applied
        // only when it is an object, and any other type is ignored.
        String controlId = cfg.getString("control-id", null);
        if(controlId != null)
            selector.setId(controlId);
        if(cfg.isObject("selector")) {
            selector.setup(JMM.toObject(cfg.get("selector")));
        }
    }

}
