/*
 * Holds reel behaviour settings parsed from a config object. setup overwrites the constructor
 * defaults only for keys that are present, and leaves the rest as they were, including order and
 * stop lists that remain null. transition_symbols may be a number or the text "auto". "auto"
 * derives the count from the symbol slices in the global SlotGame configuration, so that
 * configuration must already be loaded when setup runs for the derived value to reflect it.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.JMValue;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.resources.Slice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReelsConfiguration {

    public enum ReelsType {
        REGULAR, TV, CASCADE
    }

    public enum ReelsAnimationMode {
        REGULAR, RANDOM
    }

    private ReelsType type;
    private ReelsAnimationMode animationMode;
    private List<Integer> reelsStartOrder;
    private List<Integer> reelsStopOrder;
    private List<Integer> defaultStops;
    private boolean trackSymbols;
    private boolean extendedAnimator;
    private boolean eventBasedStop;
    private boolean rollBackOnQuickStop;
    private boolean naturalQuickStop;
    private int transitionSymbols;
    private boolean dynamicBlur;
    private BlurConfig blur;
    private boolean forbidScattersDuplication;
    private int maxCollapses;

    /**
     * Fields not set here start at Java defaults: lists null, flags false and maxCollapses 0.
     */
    public ReelsConfiguration() {
        this.type = ReelsType.REGULAR;
        this.animationMode = ReelsAnimationMode.REGULAR;
        this.naturalQuickStop = true;
        this.transitionSymbols = 1;
        this.blur = new BlurConfig();
    }

    public void setup(JMObject<JMNode> config) {
        // Names are upper-cased before Enum.valueOf, so "cascade" maps to CASCADE. A name that
        // matches no constant throws IllegalArgumentException.
        if (config.contains("type")) {
            setType(ReelsType.valueOf(config.getString("type").toUpperCase()));
        }
        if (config.contains("animation_mode")) {
            setAnimationMode(ReelsAnimationMode.valueOf(config.getString("animation_mode").toUpperCase()));
        }
        // Each list is parsed into a fresh ArrayList. Without the key, the list keeps its previous
        // value, which is null by default.
        if (config.contains("start_order")) {
            setReelsStartOrder(JMM.intCollection(config.get("start_order"), new ArrayList<>()));
        }
        if (config.contains("stop_order")) {
            setReelsStopOrder(JMM.intCollection(config.get("stop_order"), new ArrayList<>()));
        }
        if (config.contains("default_stops")) {
            setDefaultStops(JMM.intCollection(config.get("default_stops"), new ArrayList<>()));
        }
        if (config.contains("track_symbols")) {
            setTrackSymbols(config.getBoolean("track_symbols", false));
        }
        if (config.contains("extended_animator")) {
            setExtendedAnimator(config.getBoolean("extended_animator", false));
        }
        if (config.contains("event_based_stop")) {
            setEventBasedStop(config.getBoolean("event_based_stop", false));
        }
        if (config.contains("roll_back_on_quick_stop")) {
            setRollBackOnQuickStop(config.getBoolean("roll_back_on_quick_stop", false));
        }
        // Unlike the other flags, naturalQuickStop defaults to true, and true is also passed as
        // the default when it is read.
        if (config.contains("natural_quick_stop")) {
            setNaturalQuickStop(config.getBoolean("natural_quick_stop", true));
        }
        // This key is read without a contains check. A number sets the count directly and the text
        // "auto" derives it from symbol slices. Any other text leaves the current value, 1 by
        // default.
        JMValue value = JMHelper.asValue(config.get("transition_symbols"));
        if (!JMHelper.isNull(value)) {
            Integer i = value.asInt();
            if (i != null) {
                setTransitionSymbols(i);
            } else if ("auto".equals(value.asText())) {
                setTransitionSymbols(calcTransitionSymbols());
            }
        }
        if (config.contains("dynamic_blur")) {
            setDynamicBlur(config.getBoolean("dynamic_blur", dynamicBlur));
        }
        // blur is set up in place on the BlurConfig created by the constructor, so a reference
        // obtained earlier from getBlur sees the new values.
        if (config.contains("blur")) {
            blur.setup(JMHelper.asObject(config.get("blur")));
        }
        if (config.contains("forbid_scatters_duplication")) {
            setForbidScattersDuplication(config.getBoolean("forbid_scatters_duplication", forbidScattersDuplication));
        }
        if (config.contains("max_collapses")) {
            setMaxCollapses(config.getInt("max_collapses", maxCollapses));
        }
    }

    /**
     * Returns 1 as soon as any slice of any symbol has a top or bottom inset above zero. It also
     * returns 1 when the game config or its symbol map is missing. Symbols without slices are
     * skipped. A symbol set whose slices all have zero vertical insets, or that has no slices at
     * all, gives 0.
     */
    protected int calcTransitionSymbols() {
        if (SlotGame.config() == null || SlotGame.config().getSymbols() == null) {
            return 1;
        }
        Collection<Symbol> symbolList = SlotGame.config().getSymbols().values();
        for (Symbol symbol : symbolList) {
            List<Slice> slices = symbol.getSlices();
            if (slices == null) {
                continue;
            }
            for (Slice slice : slices) {
                Insets insets = slice.getInsets();
                if (insets.top() > 0 || insets.bottom() > 0) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public ReelsType getType() {
        return type;
    }

    public void setType(ReelsType type) {
        this.type = type;
    }

    public ReelsAnimationMode getAnimationMode() {
        return animationMode;
    }

    public void setAnimationMode(ReelsAnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    public List<Integer> getReelsStartOrder() {
        return reelsStartOrder;
    }

    public void setReelsStartOrder(List<Integer> reelsStartOrder) {
        this.reelsStartOrder = reelsStartOrder;
    }

    public List<Integer> getReelsStopOrder() {
        return reelsStopOrder;
    }

    public void setReelsStopOrder(List<Integer> reelsStopOrder) {
        this.reelsStopOrder = reelsStopOrder;
    }

    public List<Integer> getDefaultStops() {
        return defaultStops;
    }

    public void setDefaultStops(List<Integer> defaultStops) {
        this.defaultStops = defaultStops;
    }

    public boolean isTrackSymbols() {
        return trackSymbols;
    }

    public void setTrackSymbols(boolean trackSymbols) {
        this.trackSymbols = trackSymbols;
    }

    public boolean isExtendedAnimator() {
        return extendedAnimator;
    }

    public void setExtendedAnimator(boolean extendedAnimator) {
        this.extendedAnimator = extendedAnimator;
    }

    public boolean isEventBasedStop() {
        return eventBasedStop;
    }

    public void setEventBasedStop(boolean eventBasedStop) {
        this.eventBasedStop = eventBasedStop;
    }

    public boolean isRollBackOnQuickStop() {
        return rollBackOnQuickStop;
    }

    public void setRollBackOnQuickStop(boolean rollBackOnQuickStop) {
        this.rollBackOnQuickStop = rollBackOnQuickStop;
    }

    public boolean isNaturalQuickStop() {
        return naturalQuickStop;
    }

    public void setNaturalQuickStop(boolean naturalQuickStop) {
        this.naturalQuickStop = naturalQuickStop;
    }

    public int getTransitionSymbols() {
        return transitionSymbols;
    }

    public void setTransitionSymbols(int transitionSymbols) {
        this.transitionSymbols = transitionSymbols;
    }

    public boolean isDynamicBlur() {
        return dynamicBlur;
    }

    public void setDynamicBlur(boolean dynamicBlur) {
        this.dynamicBlur = dynamicBlur;
    }

    public BlurConfig getBlur() {
        return blur;
    }

    public boolean isForbidScattersDuplication() {
        return forbidScattersDuplication;
    }

    public void setForbidScattersDuplication(boolean forbidScattersDuplication) {
        this.forbidScattersDuplication = forbidScattersDuplication;
    }

    public int getMaxCollapses() {
        return maxCollapses;
    }

    public void setMaxCollapses(int maxCollapses) {
        this.maxCollapses = maxCollapses;
    }
}
