/*
 * When the reels stop, switches spinning reels to a slower rotation config if an anticipated
 * symbol lies within the reel's visible window or a margin beyond it. The slow config is found by
 * appending ".slow" to the standard config id, and nothing happens unless that config exists and
 * anticipation is available. setup reads the margins and skip_regular from "near_miss_slowdown" in
 * the reels config; both margins default to 1.
 */
package com.bralevo.ngm.games.common4.slot.ui.reel;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.utils.DisposableAnimEndHandler;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.utils.Configurable;

import java.util.List;
import java.util.Map;

public class NearMissSlowdown extends ReelsConfigProcessor implements Configurable<JMObject<JMNode>> {

    protected static final String CFG_SUFFIX = ".slow";

    /**
     * Extra positions checked above and below the visible symbols.
     */
    protected int checkTop = 1, checkBottom = 1;
    /**
     * When set, anticipation flags that lead to no slowdown are cleared, and anticipation is
     * refreshed through externalUpdate.
     */
    protected boolean skipRegular;

    @Override
    protected void init(IBaseMainView view) {
        super.init(view);
        JMObject config = JMHelper.asObject(Project.config().get("reels.config"));
        JMObject slowConfig = JMHelper.asObject(config.get("near_miss_slowdown"));
        if (!JMHelper.isNull(slowConfig)) {
            setup(slowConfig);
        }
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        if (config.contains("check_top")) {
            checkTop = config.getInt("check_top");
        }
        if (config.contains("check_bottom")) {
            checkBottom = config.getInt("check_bottom");
        }
        if (config.contains("skip_regular")) {
            skipRegular = config.getBoolean("skip_regular");
        }
    }

    @Override
    public void onReelsStop(ReelsRotationConfig standardConfig) {
        String id = standardConfig.getId() + CFG_SUFFIX;
        ReelsRotationConfig slowConfig = SlotGame.config().getReelsRotationConfigurations().get(id);
        if (slowConfig == null || !SlotGame.anticipation().isAvailable()) {
            return;
        }
        List<Integer> reelStops = SlotGame.engine().getDisplay().getReelStops();
        // Only the first getReelsCount() reels are visited, so reels must hold at least that many;
        // stopped reels and reels that are not ReelWidget are skipped.
        for (int i = 0; i < SlotGame.anticipation().getReelsCount(); i++) {
            AbstractReel reel = reels.get(i);
            if (!reel.isSpinning() || !(reel instanceof ReelWidget)) {
                continue;
            }
            ReelWidget reelWidget = (ReelWidget) reel;
            // Each key is searched for among the reel's sequence values; its boolean array marks
            // the reels it anticipates on.
            for (Map.Entry<Integer, boolean[]> e : SlotGame.anticipation().getAnticipations().entrySet()) {
                if (e.getValue() == null || !e.getValue()[i]) {
                    continue;
                }
                int from = reelStops.get(i) - SlotGame.config().getReelStopLine();
                from -= reelWidget.getDir().isUp() ? checkBottom : checkTop;
                int to = from + reelWidget.getVisibleCount() - 1 + checkTop + checkBottom;
                List<Integer> subSequence = SlotUtils.circularCopyOfRange(
                        reelWidget.getSequence(), from, to
                );
                if (subSequence.contains(e.getKey())) {
                    checkTransitionSymbols(reelWidget);
                    reelWidget.setRotationConfig(slowConfig);
                    // The first matching key slows the reel; later keys are not checked for this
                    // reel, so their flags stay set even with skipRegular.
                    break;
                }
                // Reached only when the key was not found near the stop.
                if (skipRegular) {
                    e.getValue()[i] = false;
                }
            }
        }
        if (skipRegular) {
            SlotGame.anticipation().externalUpdate();
        }
    }

    /**
     * If either margin exceeds the reel's transition symbol count, the count is raised to the
     * larger margin, and the handler's onEnd puts the saved count back.
     */
    private void checkTransitionSymbols(final ReelWidget reel) {
        final int tSym = reel.getTransitionSymbols();
        if (checkTop > tSym || checkBottom > tSym) {
            reel.setTransitionSymbols(Math.max(checkTop, checkBottom));
            new DisposableAnimEndHandler(reel) {
                @Override
                public void onEnd() {
                    reel.setTransitionSymbols(tSym);
                }
            };
        }
    }
}
