/*
 * Keeps the stack of game modes, from the regular mode up through features, bonuses and autoplay,
 * plus a jackpot flag, and answers the flow questions asked between spins. A mode counts as active
 * when its flag is set or, for free spins, while more spins are pending. Every stack change calls
 * updateActiveMode so the activeMode property follows that rule. Modes are pushed with addMode and
 * activated later with startCurrentMode, so a pushed but unstarted mode marks the point before a
 * feature. checkAnimationFinished turns these answers into round and game-cycle events.
 */
package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.jmnode.nodes.basic.JMText;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.games.common4.core.model.state.BaseGameState;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.slot.events.ui.GameCycleFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.RoundFinished;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.utils.Filter;
import com.bralevo.utils.binding.properties.BooleanProperty;
import com.bralevo.utils.binding.properties.ObjectProperty;

import java.util.Iterator;

public class GameState extends BaseGameState {

    /**
     * Mode names matched against getName by getMode, stopMode and the feature checks.
     */
    public interface CommonFeature {
        String REGULAR = "regular";
        String RE_SPIN = "re-spin";
        String FREE_SPINS = "free-spins";
        String AUTOPLAY = "autoplay";
        String FSB = "fsb";
        String WAVES = "waves";
        String TURBO = "turbo";
    }

    /**
     * Republished from getActiveMode after each stack change; holds null when no mode qualifies.
     */
    protected ObjectProperty<GameMode> activeMode = new ObjectProperty<>();

    private BooleanProperty jackpot = new BooleanProperty(false);

    /**
     * Starts with only the regular mode on the stack, the same state reset restores.
     */
    public GameState() {
        addMode(new GeneralMode(CommonFeature.REGULAR));
    }

    public ObjectProperty<GameMode> getActiveModeProperty() {
        return activeMode;
    }

    public <T extends GameMode> T getActiveMode() {
        return getActiveMode(null);
    }

    /**
     * Returns the first mode, in stack iteration order, that is active or is free spins with spins
     * pending, and that the filter accepts. A null filter accepts any mode, and null is returned
     * if none match. The cast is unchecked, so a mismatched target type fails at the caller.
     */
    public <T extends GameMode> T getActiveMode(Filter<GameMode> filter) {
        for (GameMode mode : modeStack) {
            if (mode.isActive() || mode instanceof FreeSpinsMode && ((FreeSpinsMode)mode).getMoreFreeSpins() > 0) {
                if (filter == null || filter.accept(mode)) {
                    return (T)mode;
                }
            }
        }
        return null;
    }

    protected void updateActiveMode() {
        GameMode mode = this.getActiveMode();
        activeMode.setValue(mode);
    }

    /**
     * The top of the stack, whether or not it is active.
     */
    public <T extends GameMode> T getCurrentMode() {
        return (T)modeStack.peek();
    }

    public <T extends GameMode> T getMode(String name) {
        for (GameMode mode : modeStack) {
            if (mode.getName().equals(name))
                return (T)mode;
        }
        return null;
    }
    
    /**
     * Pushes the mode without activating it; startCurrentMode activates it afterwards.
     */
    public void addMode(GameMode mode) {
        modeStack.push(mode);
        updateActiveMode();
    }
    
    public void startCurrentMode() {
        GameMode mode = modeStack.peek();
        mode.setActive(true);
        updateActiveMode();
    }

    /**
     * Removes the first mode whose active flag is set, which need not be the top, and pending free
     * spins alone do not count. The return right after removal keeps the loop from resuming over
     * the changed stack.
     */
    public <T extends GameMode> T stopCurrentMode() {
        for (GameMode mode : modeStack) {
            if (mode.isActive()) {
                modeStack.remove(mode);
                updateActiveMode();
                return (T)mode;
            }
        }
        return null;
    }

    public <T extends GameMode> T stopMode(String name) {
        for (GameMode mode : modeStack) {
            if (mode.getName().equals(name)) {
                modeStack.remove(mode);
                updateActiveMode();
                return (T)mode;
            }
        }
        return null;
    }

    /**
     * True while the top mode is pushed but not started, or while the jackpot flag is set. For
     * example, it holds after addMode of a free spins mode and before startCurrentMode.
     */
    public boolean isBeforeFeature() {
        GameMode currentMode = getCurrentMode();
        return !currentMode.isActive() || isJackpot();
    }

    public boolean isBeforeFeature(String name) {
        GameMode currentMode = getCurrentMode();
        return currentMode.getName().equals(name) && !currentMode.isActive();
    }

    public boolean isAnyFeature() {
        return getActiveMode() instanceof IFeatureMode;
    }

    /**
     * Needs some mode to count as active, since getActiveMode returns null otherwise.
     */
    public boolean isFeatureActive(String name) {
        return getActiveMode().getName().equals(name);
    }

    /**
     * A feature counts as finished when the started top mode is a completed reel mode, or when a
     * bonus is active, which isBonusFinished treats as finished.
     */
    public boolean isFeatureFinished() {
        GameMode currentMode = getCurrentMode();
        return (currentMode.isActive() && (currentMode instanceof ReelsSpinMode) && ((ReelsSpinMode)currentMode).isCompleted())
                || isBonusFinished();
    }

    public boolean isFeatureFinished(String name) {
        GameMode currentMode = getCurrentMode();
        return currentMode.isActive() && currentMode.getName().equals(name)
                && (currentMode instanceof ReelsSpinMode) && ((ReelsSpinMode)currentMode).isCompleted();
    }

    /**
     * Any bonus or single-game reel feature on the stack keeps the round open, whether or not it
     * has started.
     */
    public boolean isRoundFinished() {
        for (GameMode mode : modeStack) {
            if (mode instanceof BonusMode || mode instanceof ReelsSpinMode && ((ReelsSpinMode) mode).getFeature().isSingleGameFeature()) {
                return false;
            }
        }
        return true;

    }

    public void update() {
        GameMode activeMode = getActiveMode();
        if (activeMode instanceof ReelsSpinMode) {
            ((ReelsSpinMode) activeMode).update();
        }
    }

    /**
     * Adds the win to every feature mode on the stack, so with two feature modes stacked, a win of
     * 500 raises each of their totals by 500.
     */
    public void processWin(long win) {
        for (GameMode mode : modeStack) {
            if (mode instanceof IFeatureMode) {
                ((IFeatureMode) mode).addWin(win);
            }
        }
    }

    /**
     * Takes the first active reel mode whose feature names a reels set; a mode without one lets
     * the search continue.
     */
    public String getReelsSet() {
        for (GameMode mode : modeStack) {
            if (mode.isActive() && mode instanceof ReelsSpinMode) {
                ReelsSpinMode reelsModeRE = (ReelsSpinMode) mode;
                if (reelsModeRE.getFeature().getReelsSet() != null) {
                    return reelsModeRE.getFeature().getReelsSet();
                }
            }
        }
        return null;
    }

    /**
     * Same search as getReelsSet, applied to the reels config.
     */
    public String getReelsConfig() {
        for (GameMode mode : modeStack) {
            if (mode.isActive() && mode instanceof ReelsSpinMode) {
                ReelsSpinMode reelsModeRE = (ReelsSpinMode) mode;
                if (reelsModeRE.getFeature().getReelsConfig() != null) {
                    return reelsModeRE.getFeature().getReelsConfig();
                }
            }
        }
        return null;
    }

    /**
     * Spins start automatically before a feature begins, once it finishes, or whenever the active
     * reel mode asks for it.
     */
    public boolean isAutoSpin() {
        GameMode activeMode = getActiveMode();
        return isBeforeFeature()
                || isFeatureFinished()
                || (activeMode instanceof ReelsSpinMode && ((ReelsSpinMode)activeMode).isAutoSpin());
    }

    public boolean isAutoStart() {
        GameMode currentMode = getCurrentMode();
        return !currentMode.isActive()
                && (currentMode instanceof SlotMode && ((SlotMode)currentMode).isAutoStart());
    }

    /**
     * Triggering is allowed when the named mode is absent or inactive, or when it is a running
     * slot mode with retrigger enabled. The lookup goes through SlotGame.state(), not through this
     * instance.
     */
    public boolean isCanTrigger(String name) {
        GameMode mode = SlotGame.state().getMode(name);
        return mode == null || !mode.isActive()
                || (mode instanceof SlotMode && ((SlotMode)mode).isRetriggerEnabled());
    }

    public BooleanProperty getJackpotProperty() {
        return jackpot;
    }

    public boolean isJackpot() {
        return getJackpotProperty().getValue();
    }

    /**
     * While the flag is set, isBeforeFeature stays true and writeState adds a jackpot entry.
     */
    public void jackpotWins() {
        getJackpotProperty().setValue(true);
    }

    public void stopJackpot() {
        getJackpotProperty().setValue(false);
    }

    /**
     * Both free-spin checks need the free spins mode on top and unstarted. Zero pending spins
     * means a fresh trigger; more than zero means extra spins were awarded.
     */
    public boolean isBeforeFreeSpins() {
        return isBeforeFeature(CommonFeature.FREE_SPINS) && getFreeSpinsMode().getMoreFreeSpins() == 0;

    }

    public boolean isBeforeMoreFreeSpins() {
        return isBeforeFeature(CommonFeature.FREE_SPINS) && getFreeSpinsMode().getMoreFreeSpins() > 0;
    }

    public boolean isFreeSpins() {
        return isFeatureActive(CommonFeature.FREE_SPINS);
    }

    public boolean isLastFreeSpin() {
        return isFeatureFinished(CommonFeature.FREE_SPINS);
    }

    public void stopFreeSpins() {
        stopMode(CommonFeature.FREE_SPINS);
    }

    /**
     * The cast is unchecked, so a mode named free-spins of another class throws ClassCastException
     * here.
     */
    public FreeSpinsMode getFreeSpinsMode() {
        return getMode(CommonFeature.FREE_SPINS);
    }

    public boolean isAutoPlay() {
        return isFeatureActive(CommonFeature.AUTOPLAY);
    }

    public void stopAutoPlay() {
        stopMode(CommonFeature.AUTOPLAY);
    }

    public boolean isAutoplayFinished() {
        return isFeatureFinished(CommonFeature.AUTOPLAY);
    }

    public ReelsSpinMode getAutoPlayMode() {
        return getMode(CommonFeature.AUTOPLAY);
    }

    public boolean isFSBonus() {
        return isFeatureActive(CommonFeature.FSB);
    }

    public boolean isLastFSBonus() {
        return isFeatureFinished(CommonFeature.FSB);
    }

    public FSBonusMode getFSBonusMode() {
        return getMode(CommonFeature.FSB);
    }

    public void stopFSBonus() {
        stopMode(CommonFeature.FSB);
    }


    public boolean isBeforeBonus() {
        GameMode currentMode = getCurrentMode();
        return currentMode instanceof BonusMode && !currentMode.isActive();
    }

    public boolean isBonus() {
        return getActiveMode() instanceof BonusMode;
    }

    /**
     * Gives the same answer as isBonus, so any active bonus counts as finished.
     */
    public boolean isBonusFinished() {
        return isBonus();
    }

    public void stopBonus() {
        // Removes only the first bonus found, and the break leaves the for-each right after
        // removal instead of advancing over the changed stack.
        for (GameMode mode : modeStack) {
            if (mode instanceof BonusMode) {
                modeStack.remove(mode);
                updateActiveMode();
                break;
            }
        }
    }

    public BonusMode getBonusMode() {
        for (GameMode mode : modeStack) {
            if (mode instanceof BonusMode) {
                return (BonusMode)mode;
            }
        }
        return null;
    }

    /**
     * Cancels each cancelable mode and drops those left inactive, but keeps free spins that still
     * have pending spins. The explicit iterator is what allows removal during traversal.
     */
    public void cancelFeatures() {
        Iterator<GameMode> iterator = modeStack.iterator();
        while (iterator.hasNext()) {
            GameMode mode = iterator.next();
            if (mode.isCancelable()) {
                mode.cancel();
                // The active mode property is refreshed once the loop is done.
                if (!mode.isActive() &&
                        (!(mode instanceof FreeSpinsMode) ||
                        (((FreeSpinsMode) mode).getMoreFreeSpins() == 0))) {
                    iterator.remove();
                }
            }
        }
        updateActiveMode();
    }

    /**
     * Restores the starting state: jackpot off and only the regular mode on the stack.
     */
    public void reset() {
        // The same property object, so listeners bound before the reset keep receiving changes.
        jackpot.setValue(false);
        modeStack.clear();
        modeStack.push(new GeneralMode(CommonFeature.REGULAR));
        updateActiveMode();
    }

    /**
     * Stores the modes under modeStack as an array. When the jackpot flag is set, a leading entry
     * named jackpot comes first, followed by each mode's own state in stack iteration order.
     */
    public void writeState(final JMObject<JMNode> object){
        JMBasicArray<JMBasicObject<JMNode>> array = new JMBasicArray<>();
        if (isJackpot()){
            array.add(new JMBasicObject<JMNode>("name", new JMText("jackpot")));
        }
        for (GameMode mode : getModeStack()) {
            JMBasicObject<JMNode> obj = new JMBasicObject<>();
            mode.writeState(obj);
            array.add(obj);
        }
        object.put("modeStack", array);
    }

    /**
     * Does nothing when game flow events are disabled; otherwise it always reports the win
     * animation as finished before deciding on further events.
     */
    public void checkAnimationFinished(){
        if (!SlotGame.config().isGameFlowEventsDisabled()){
            SlotGame.cp().winAnimationFinished();
            // RoundFinished needs the point before a feature to be passed, and either no feature
            // running or the free-spins bonus running.
            if (!isBeforeFeature() && (!isAnyFeature() || isFSBonus())) { // if any not automatically finished feature is active
                Events.fire(new RoundFinished());
            }
            // GameCycleFinished additionally needs no feature running and either no autoplay or an
            // autoplay that reports completion.
            if (!isBeforeFeature() && !isAnyFeature() && (!isAutoPlay() || getAutoPlayMode().isCompleted())) {
                SlotGame.cp().animationFinished();
                Events.fire(new GameCycleFinished());
            }
        }
    }

    /**
     * True when any mode that counts as active, by the same rule as getActiveMode, is a slot mode
     * whose feature freezes the balance.
     */
    public boolean isFreezeBalance() {
        for (GameMode mode : modeStack) {
            if ((!(mode.isActive() || mode instanceof FreeSpinsMode && ((FreeSpinsMode)mode).getMoreFreeSpins() > 0))
                    || !(mode instanceof SlotMode))
                continue;
            if (((SlotMode)mode).getFeature().isFreezeBalance()) {
                return true;
            }
        }
        return false;
    }

    public boolean isFreezePlatformBalance() {
        // On a ServerType.GTS server, the platform balance also stays frozen until isRoundFinished
        // reports no bonus or single-game feature left on the stack.
        return isFreezeBalance() || (GameContext.config().getServerType() == GameConfiguration.ServerType.GTS && !isRoundFinished());
    }
}
