/*
 * Debug config section that edits the reel blur levels through one widget row per level and writes
 * the edited list into the live reel blur config. setup reads a fallback level and the row
 * template, and setContent keeps the pane that holds the rows; both must run before initFields,
 * which sizes the rows from the level spinner and follows its changes. Rows are created lazily and
 * only made unavailable when the count drops, so a reused row keeps its spinner values.
 * updateConfig collects the visible rows, and restoreConfig reapplies the list read at
 * construction; both regenerate symbol blur only when the list differs.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.debug;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.config.BlurConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SymbolsBlurGenerator;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.custom.SpinnerInput;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.FloatProperty;

import java.util.ArrayList;
import java.util.List;

public class SymbolsBlurConfigSection extends ConfigSection {

    protected SymbolsBlurGenerator blurGenerator = new SymbolsBlurGenerator();
    protected SpinnerInput nLevels;
    /**
     * Level list object read when the section is built: new rows copy their values from it, and
     * restoreConfig writes it back.
     */
    protected List<BlurConfig.BlurLevel> lvlsDef = SlotGame.config().getReelsConfig().getBlur().getLevels();
    /**
     * Fallback level for new rows when lvlsDef is empty; its values come from lvl-cfg.def in
     * setup.
     */
    protected BlurConfig.BlurLevel lvlDef = new BlurConfig.BlurLevel();
    protected JMObject<JMNode> lvlNode;
    protected List<ParentWidget> lvlItems = new ArrayList<>();
    private Pane content;

    @Override
    public void setup(JMObject<JMNode> context) {
        super.setup(context);
        lvlDef.setup(JMHelper.asObject(context.get("lvl-cfg.def")));
        // Template that createItem instantiates for each level row.
        lvlNode = JMM.toObject(context.get("lvl-item"));
    }

    @Override
    public void setContent(Widget w) {
        super.setContent(w);
        // Parent that createItem adds each new row to.
        content = (Pane) w;
    }

    @Override
    public boolean isSupported() {
        return SlotGame.config().getReelsConfig().isDynamicBlur();
    }

    @Override
    public void initFields() {
        super.initFields();
        nLevels = (SpinnerInput) lookup("levels");
        int levels = lvlsDef.size();
        // The value is set before the listener exists, so the rows are built by the explicit
        // updateItems call below.
        nLevels.setValue(levels);
        updateItems(levels);
        nLevels.valueProperty().addListener(new InvalidationListener<FloatProperty>() {
            @Override
            public void invalidated(FloatProperty fp) {
                // The spinner holds a float, so a value such as 2.7 gives 2 rows.
                updateItems(fp.getValue().intValue());
            }
        });
    }

    //region UI

    protected void updateItems(int total) {
        for (int i = 0; i < total; i++) {
            if (i < lvlItems.size()) {
                WidgetUtils.setAvailable(true, lvlItems.get(i));
            } else {
                // New rows copy the level at their index, or the last defined level past the end:
                // with 3 defined levels and total 5, rows 3 and 4 both start from level 2.
                BlurConfig.BlurLevel ci = lvlsDef.isEmpty() ? lvlDef : i < lvlsDef.size() ? lvlsDef.get(i) : lvlsDef.get(lvlsDef.size() - 1);
                ParentWidget li = createItem(ci);
                lvlItems.add(li);
            }
        }
        // Rows past total stay in lvlItems but become unavailable; shrinking from 5 to 2 disables
        // rows 2 to 4.
        for (int i = total; i < lvlItems.size(); i++) {
            WidgetUtils.setAvailable(false, lvlItems.get(i));
        }
    }

    protected ParentWidget createItem(BlurConfig.BlurLevel ci) {
        ParentWidget li = Widgets.createAndSetupWidget(lvlNode);
        setCfg(li, ci);
        content.addChildren(li);
        return li;
    }

    protected void setCfg(ParentWidget li, BlurConfig.BlurLevel ci) {
        // The source level is kept on the row so getCfg can carry over fields that have no
        // spinner.
        li.setProperty("base_cfg", ci);
        SpinnerInput n;
        if ((n = (SpinnerInput) li.lookup("fromSpeed")) != null) {
            n.setValue(ci.getFromSpeed());
        }
        if ((n = (SpinnerInput) li.lookup("length")) != null) {
            n.setValue(ci.getLength());
        }
    }

    protected BlurConfig.BlurLevel getCfg(ParentWidget li) {
        // Fields come from the row's stored base level, and each spinner that exists overrides its
        // field.
        BlurConfig.BlurLevel ci = new BlurConfig.BlurLevel();
        BlurConfig.BlurLevel base = (BlurConfig.BlurLevel) li.getProperty("base_cfg");
        if (base != null) {
            ci.setup(base);
        }
        SpinnerInput n;
        if ((n = (SpinnerInput) li.lookup("fromSpeed")) != null) {
            ci.setFromSpeed((float) n.getValue());
        }
        if ((n = (SpinnerInput) li.lookup("length")) != null) {
            ci.setLength((int) n.getValue());
        }
        return ci;
    }

    //endregion

    //region Data

    protected List<BlurConfig.BlurLevel> collectCfg() {
        List<BlurConfig.BlurLevel> res = new ArrayList<>();
        for (ParentWidget li : lvlItems) {
            // Only visible rows count, so rows disabled by a lower level count are left out.
            if (li.isVisible()) {
                res.add(getCfg(li));
            }
        }
        return res;
    }

    protected void updateBlur(List<BlurConfig.BlurLevel> cfg) {
        BlurConfig blur = SlotGame.config().getReelsConfig().getBlur();
        // The blur is regenerated only when the collected levels differ from the current ones.
        if (!blur.getLevels().equals(cfg)) {
            blur.setLevels(cfg);
            blurGenerator.generateSymbolsBlur(blur);
        }
    }

    @Override
    public void updateConfig() {
        super.updateConfig();
        updateBlur(collectCfg());
    }

    @Override
    public void restoreConfig() {
        super.restoreConfig();
        updateBlur(lvlsDef);
    }

    //endregion

}
