/*
 * Holds one game's menu flags. Settings, help and the paytable caption are fixed when the object
 * is built. The other nine flags start false, and the two button collections start empty until
 * their setters replace them. The getters hand out the stored set and list themselves, not copies,
 * so a caller that holds one shares it with this config and with anyone else holding it.
 */
package com.bralevo.unified.commons.menu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which buttons a game's menu shows, read from the game's config: settings, help and the paytable
 * caption, the buttons the game forbids and its own buttons; the bonus buttons follow the bonuses.
 */
public class GameMenuButtonsConfig {
    /**
     * These three are final and can only be given through the constructor; each flag from
     * showStatistics down has its own setter instead.
     */
    private final boolean showSettings;
    private final boolean showHelp;
    private final String paytableCaption;
    /**
     * Starts as an empty set, so a config whose game forbids nothing answers with an empty set,
     * not null.
     */
    private Set<String> forbiddenButtons = new HashSet<>();
    /**
     * Starts as an empty list, so a game with no buttons of its own gives an empty list to
     * iterate.
     */
    private List<GameMenuCustomButton> customButtons = new ArrayList<>();
    /**
     * These flags are plain booleans, so each stays false until its setter is called with true.
     */
    private boolean showStatistics;
    private boolean showTutorial;
    private boolean showGameTour;
    private boolean showFreeSpins;
    private boolean showGoldenChips;
    private boolean leftRightHandSupported;
    private boolean showBonusMoney;
    private boolean showRealMoney;
    private boolean showGameAdvisor;

    /**
     * The caption is stored as given, and a null caption stays null.
     */
    public GameMenuButtonsConfig(boolean showSettings, boolean showHelp, String paytableCaption) {
        this.showSettings = showSettings;
        this.showHelp = showHelp;
        this.paytableCaption = paytableCaption;
    }

    public boolean isShowSettings() { return showSettings; }

    public boolean isShowHelp() { return showHelp; }

    public String getPaytableCaption() { return paytableCaption; }

    /**
     * Returns the stored set itself, so adding to or removing from the result changes this config.
     */
    public Set<String> getForbiddenButtons() { return forbiddenButtons; }

    /**
     * Keeps the given set itself in place of the current one, so later changes the caller makes to
     * that set show up here.
     */
    public void setForbiddenButtons(Set<String> forbiddenButtons) { this.forbiddenButtons = forbiddenButtons; }

    public List<GameMenuCustomButton> getCustomButtons() { return customButtons; }

    public void setCustomButtons(List<GameMenuCustomButton> customButtons) { this.customButtons = customButtons; }

    public boolean isShowStatistics() { return showStatistics; }

    public void setShowStatistics(boolean showStatistics) { this.showStatistics = showStatistics; }

    public boolean isShowTutorial() { return showTutorial; }

    public void setShowTutorial(boolean showTutorial) { this.showTutorial = showTutorial; }

    public boolean isShowGameTour() { return showGameTour; }

    public void setShowGameTour(boolean showGameTour) { this.showGameTour = showGameTour; }

    public boolean isShowFreeSpins() { return showFreeSpins; }

    public void setShowFreeSpins(boolean showFreeSpins) { this.showFreeSpins = showFreeSpins; }

    public boolean isShowGoldenChips() { return showGoldenChips; }

    public void setShowGoldenChips(boolean showGoldenChips) { this.showGoldenChips = showGoldenChips; }

    public boolean isLeftRightHandSupported() { return leftRightHandSupported; }

    public void setLeftRightHandSupported(boolean leftRightHandSupported) { this.leftRightHandSupported = leftRightHandSupported; }

    public boolean isShowBonusMoney() { return showBonusMoney; }

    public void setShowBonusMoney(boolean showBonusMoney) { this.showBonusMoney = showBonusMoney; }

    public boolean isShowRealMoney() { return showRealMoney; }

    public void setShowRealMoney(boolean showRealMoney) { this.showRealMoney = showRealMoney; }

    public boolean isShowGameAdvisor() { return showGameAdvisor; }

    public void setShowGameAdvisor(boolean showGameAdvisor) { this.showGameAdvisor = showGameAdvisor; }
}
