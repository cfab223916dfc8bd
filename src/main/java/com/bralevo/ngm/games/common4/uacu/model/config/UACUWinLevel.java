/*
 * Adds free-spins variants to a win level's animations. Setup reads an optional node for each
 * animation type under "free.spins." plus the lower-cased type name. While the game is in free
 * spins, getAnimation parses the stored node for that type; otherwise it falls back to the base
 * animation.
 */
package com.bralevo.ngm.games.common4.uacu.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;

import java.util.EnumMap;
import java.util.Map;

public class UACUWinLevel extends SlotGameConfiguration.WinLevel {

    private Map<SlotGameConfiguration.WinLevel.Animation, JMNode> freeSpinsAnimations;

    public UACUWinLevel() {
        super();
    }

    /**
     * Copies scale, delays, pause and animations from an existing level. The free-spins map stays
     * null until setup or setFreeSpinsAnimation runs.
     */
    public UACUWinLevel(SlotGameConfiguration.WinLevel level) {
        super();
        setScale(level.getScale());
        setDelays(level.getDelays());
        setPause(level.getPause());
        setAnimations(level.getAnimations());
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // The EnumMap holds at most one node per animation type; types without a key are left out.
        Map<Animation, JMNode> animations = new EnumMap<>(Animation.class);
        for (SlotGameConfiguration.WinLevel.Animation animation : SlotGameConfiguration.WinLevel.Animation.values()) {
            String key = "free.spins.".concat(animation.name().toLowerCase());
            if (config.contains(key)) {
                animations.put(animation, config.get(key));
            }
        }
        setFreeSpinsAnimation(animations);
    }

    public void setFreeSpinsAnimation(Map<Animation, JMNode> freeSpinsAnimations) {
        this.freeSpinsAnimations = freeSpinsAnimations;
    }

    @Override
    public TweenAnimation getAnimation(Animation type) {
        // The map is consulted only during free spins, and each such call parses a new tween from
        // the stored node.
        if (SlotGame.state().isFreeSpins() && freeSpinsAnimations.containsKey(type)) {
            return ConfigurationParser.parseTween(freeSpinsAnimations.get(type));
        } else {
            return super.getAnimation(type);
        }
    }
}
