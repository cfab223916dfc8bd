/*
 * Builds a GameConfiguration from a JMObject tree of game settings. getConfig creates a fresh
 * configuration, and parse fills it by running the section readers in a fixed order: currency,
 * game settings, coin sizes, win ranges, the free-spins bonus flag, the two jackpot flags, and
 * then the optional loading block. Most keys fall back to defaults when absent. game_code,
 * server_type, coin_sizes and win_ranges are required, and missingPropertyError throws a
 * RuntimeException naming the missing key. parse does not call parseTutorialPages, so tutorial
 * pages are filled only when that method is invoked separately.
 */
package com.bralevo.ngm.games.common.core.model.config;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common.core.model.tutorial.TooltipArrow;
import com.bralevo.ngm.games.common.core.model.tutorial.TutorialPage;
import com.bralevo.ngm.games.common.core.model.tutorial.TutorialTooltip;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigurationParser {
  
  /**
   * The settings tree, kept by reference and read by every parse method.
   */
  protected JMObject<JMNode> gameConfig;  
      
  public ConfigurationParser(JMObject<JMNode> gameConfig) {
    this.gameConfig = gameConfig;
  }
  
  /**
   * Each call builds and fills a new configuration, so repeated calls reparse the tree.
   */
  public GameConfiguration getConfig() {
    GameConfiguration config = new GameConfiguration();
    parse(config);
    return config;
  }
  
  protected void parse(GameConfiguration config) {
    parseCurrency(config);
    parseGameSettings(config);
    parseCoinSizes(config);
    parseWinRanges(config);
    parseFreeSpinsBonusSettings(config);
    parseAgeOfGodsJackpotSettings(config);
    parseMarvelJackpotSettings(config);
    // The loading block is optional; without the key the configuration's own loading settings are
    // left as they are.
    if(gameConfig.contains("loading")){
      config.getLoading().setup((JMObject) gameConfig.get("loading"));
    }
  }
  
  private void parseCurrency(GameConfiguration config) {
    String number_separator = gameConfig.getString("number_separator");
    // An absent key gives "." as the decimal separator; the group separator below defaults to "".
    config.setNumberSeparator(number_separator == null ? "." : number_separator);
    String group_separator = gameConfig.getString("group_separator");
    config.setGroupSeparator(group_separator == null ? "" : group_separator);
    // A contains check guards getBoolean, so an absent key yields true while a present key yields
    // its own value.
    config.setSignPrefix(gameConfig.contains("sign_prefix") ? gameConfig.getBoolean("sign_prefix") : true);
    config.setKeepZeroDecimalNumber(gameConfig.contains("keep_zero_decimal_number") ? gameConfig.getBoolean("keep_zero_decimal_number") : true);
    config.setShortMoneyFormat(gameConfig.getBoolean("short_money_format", false));
    config.setShortNumberFormat(new ShortNumberFormatConfig());
    config.getShortNumberFormat().setup((JMObject) gameConfig.get("short_number_format"));
    config.setCurrencySeparator(gameConfig.getString("currencySeparator", ""));
    // Defaults of 100000 and 5000 apply when the demo balance keys are absent.
    config.setDemoBalance(gameConfig.getLong("demo_balance", 100000L));
    config.setLowBalance(gameConfig.getLong("demo_low_balance", 5000L));

    String demoCurrencyCode = gameConfig.getString("demo_currency_code");
    if(demoCurrencyCode != null) {
      config.setDemoCurrencyCode(demoCurrencyCode);
    } else {
      config.setDemoCurrencyCode("usd");
    }
    String demoCurrencySign = gameConfig.getString("demo_currency_sign");
    if(demoCurrencySign != null) {
      config.setDemoCurrencySign(demoCurrencySign);
    } else {
      config.setDemoCurrencySign("$");
    }

    // The fraction defaults to 2 when the key is missing.
    config.setFraction(gameConfig.getInt("fraction", 2));
  }

  private void parseGameSettings(GameConfiguration config) {
    config.setAnalyticsId(gameConfig.getString("googleAnalyticsId"));
    config.setAllowDebug(gameConfig.getBoolean("allow_debug", false));
    // Debug settings are read only when allow_debug is true; otherwise the cheat patterns stay
    // unset.
    if(config.isAllowDebug()) {
        parseDebugSettings(config);
    }
    String game_code = gameConfig.getString("game_code");
    if(game_code == null) {
      // The base missingPropertyError throws, so setGameCode below is reached only with a non-null
      // code.
      missingPropertyError("game_code");
    }
    config.setGameCode(game_code);
    config.setGameVersion(gameConfig.getString("game_version", "1.0"));
    config.setSettingsEnabled(gameConfig.getBoolean("settings_enabled", false));
    config.setHelpEnabled(gameConfig.getBoolean("help_enabled", true));
    config.setShowPaytableAsScene(gameConfig.getBoolean("show_paytable_as_scene", false));
    config.setHelpBetLimitsPanelVisible(gameConfig.getBoolean("help_bet_limits_panel_visible", true));
    config.setHelpGameInfoVisible(gameConfig.getBoolean("help_game_info_visible", true));
    config.setPaytableEnabled(gameConfig.getBoolean("paytable_enabled", true));
    config.setJackpotSupported(gameConfig.getBoolean("jackpot_supported", false));
    config.setTurboModeSupported(gameConfig.getBoolean("turbo_mode_supported", false));
    if(config.isHelpEnabled()) {
      // The help URL is set only when help is enabled and falls back to the bundled template path;
      // when help is disabled it stays unset.
      config.setHelpUrl(gameConfig.getString("help_url", "../../translations/html/help_template.html"));
    }
    if(config.isPaytableEnabled()) {
      config.setPaytableUrl(gameConfig.getString("paytable_url"));
    }
    String supported_orientation = gameConfig.getString("supported_orientation");
    if(supported_orientation != null) {
      // The value is upper-cased before valueOf, so "landscape" matches LANDSCAPE. A name matching
      // no constant makes valueOf throw IllegalArgumentException.
      config.setSupportedOrientation(
          GameConfiguration.SupportedOrientation.valueOf(supported_orientation.toUpperCase()));
    } else {
      config.setSupportedOrientation(GameConfiguration.SupportedOrientation.LANDSCAPE);
    }
    String server_type = gameConfig.getString("server_type");
    if(server_type == null) {
      missingPropertyError("server_type");
    }
    // The same upper-casing applies, and server_type is guaranteed non-null here only because the
    // base missingPropertyError throws.
    config.setServerType(GameConfiguration.ServerType.valueOf(server_type.toUpperCase()));
    config.setAwaitingServerDelay(gameConfig.getInt("awaiting_server_delay", 5000));
    config.setServerTimeout(gameConfig.getInt("server_timeout", 30000));
    // getInt without a default may return null, and the login and logout ids are set only when
    // present, leaving the configuration's own values otherwise.
    Integer loginMessageId = gameConfig.getInt("game_login_msg_id");
    if(loginMessageId != null) {
      config.setGameLoginMessageId(loginMessageId);
    }
    Integer logoutMessageId = gameConfig.getInt("game_logout_msg_id");
    if(logoutMessageId != null) {
      config.setGameLogoutMessageId(logoutMessageId);
    }
    // show_platform_panel is written only when the key exists, so the configuration keeps its own
    // default otherwise.
    if(gameConfig.contains("show_platform_panel")) {
      config.setShowPlatformPanel(gameConfig.getBoolean("show_platform_panel", false));
    }
    config.setWaitClientStateNotification(gameConfig.getBoolean("wait_client_state_notification", false));
    config.setHandleDisconnect(gameConfig.getBoolean("handle_disconnect", true));
    config.setGameTechnology(gameConfig.getString("game_technology", "NGM-HTML5"));
    config.setUnlockedFeaturesSupported(gameConfig.getBoolean("unlocked_features_supported", Boolean.FALSE));

    // supported_help_brands is read into a fresh ArrayList.
    config.setSupportedHelpBrands(JMM.stringCollection(gameConfig.get("supported_help_brands"), new ArrayList<>()));
    config.setDemoMaxWin(gameConfig.getLong("demo_max_win", 0L));
  }

  private void parseDebugSettings (final GameConfiguration config) {
      // A missing debug section leaves both cheat patterns unset even though debug is allowed.
      JMObject debugNode = (JMObject) gameConfig.get("debug");
      if (debugNode != null) {
          config.setCheatsSplitPattern(debugNode.getString("cheats.split-pattern"));
          config.setCheatsValidationPattern(debugNode.getString("cheats.validation-pattern"));
      }
  }

  private void parseCoinSizes(GameConfiguration config) {
    JMNode coin_sizes = gameConfig.get("coin_sizes");
    List<Long> coinSizes = null;
    if(coin_sizes != null) {
      // For example, coin_sizes [1, 5, 10] becomes the list [1, 5, 10] of Long values.
      coinSizes = longCollection(coin_sizes, new ArrayList<Long>());
    } else {
      missingPropertyError("coin_sizes");
    }
    config.setCoinSizes(coinSizes);
    Integer coinSizeIndex = gameConfig.getInt("coin_size_index");
    // An absent coin_size_index selects index 0.
    config.setCoinIndex(coinSizeIndex == null ? 0 : coinSizeIndex);
  }

  /**
   * Appends each array element, read as a long, to the given collection and returns that same
   * collection. A null node or a JSON null leaves the collection unchanged.
   */
  private <T extends Collection<Long>> T longCollection(JMNode jmNode, T collection) {
    if(jmNode != null && !jmNode.nodeType().isNull()) {
      JMArray jmArray = JMM.toArray(jmNode);
      for (int i = 0; i < jmArray.size(); i++) {
        collection.add(jmArray.getValue(i).asLong(null));
      }
    }
    return collection;
  }
  
  private void parseWinRanges(GameConfiguration config) {
    JMNode win_ranges = gameConfig.get("win_ranges");
    if(win_ranges != null) {
      config.setWinRanges(JMM.stringCollection(win_ranges, new ArrayList<String>()));
    } else {
      missingPropertyError("win_ranges");
    }
  }
  
  protected void parseTutorialPages(GameConfiguration config) {
    // Without tutorial_pages, the configuration's existing tutorial pages are left untouched.
    if (gameConfig.contains("tutorial_pages")) {
      List<TutorialPage> pages = new ArrayList<>();
      JMArray jmPages = (JMArray) gameConfig.get("tutorial_pages");
      for (JMObject jmPage : (JMArray<JMObject>) jmPages) {
        String pageId = jmPage.getString("id");
        // A page with a missing or empty id is dropped along with all its tooltips.
        if (pageId != null && !pageId.isEmpty()) {
          List<TutorialTooltip> tutorialTooltips = new ArrayList<>();
          JMArray jmTooltips = (JMArray) jmPage.get("tooltips");
          for (JMObject jmTooltip : (JMArray<JMObject>) jmTooltips) {

            // A tooltip lacking any of id, title, text, pos or arrows is logged and skipped rather
            // than failing the whole page.
            if (!jmTooltip.contains("id") ||
                    !jmTooltip.contains("title") ||
                    !jmTooltip.contains("text") ||
                    !jmTooltip.contains("pos") ||
                    !jmTooltip.contains("arrows")) {
              Logger.warn("Cannot parse jmm tutorial tooltip - one of mandatory parameters is absent!");
              continue;
            }

            // An absent visible key counts as visible; only an explicit false hides the tooltip.
            if(jmTooltip.contains("visible") && !jmTooltip.getBoolean("visible")) {
              continue;
            }

            String idTooltip = jmTooltip.getString("id");
            String title = jmTooltip.getString("title");
            String text = jmTooltip.getString("text");
            IPoint2D pos = JMM.point2D(jmTooltip.get("pos"));
            Integer width = jmTooltip.getInt("width");
            JMArray jmArrows = (JMArray) jmTooltip.get("arrows");
            // Tooltips and arrows without a group fall into the group named "default".
            String tooltipGroup = jmTooltip.contains("group") ? jmTooltip.getString("group") : "default";
            // A missing width falls back to 120.
            if (width == null) {
              Logger.warn("Width of the tooltip is not defined, set to default 120.");
              width = 120;
            }
            List<TooltipArrow> arrows = new ArrayList<>();
            for (JMObject jmArrow : (JMArray<JMObject>) jmArrows) {
              String start = jmArrow.getString("start");
              IPoint2D endPos = JMM.point2D(jmArrow.get("end_pos"));
              String visibleGroup = jmArrow.contains("group") ? jmArrow.getString("group") : "default";
              arrows.add(new TooltipArrow(start, endPos, visibleGroup));
            }
            TutorialTooltip tooltip = new TutorialTooltip(idTooltip, title, text, pos, width, arrows, tooltipGroup);
            tutorialTooltips.add(tooltip);
          }
          TutorialPage tutorialPage = new TutorialPage(pageId, tutorialTooltips);
          pages.add(tutorialPage);
        }
      }

      config.setTutorialPages(pages);
    }
  }

  private void parseFreeSpinsBonusSettings(GameConfiguration config) {
    // The free-spins bonus flag is set only when the key is present, so the configuration's own
    // default applies otherwise.
    if (gameConfig.contains("free_spins_bonus_supported")){
      config.setFreeSpinsBonusSupported(gameConfig.getBoolean("free_spins_bonus_supported"));
    }
  }

  private void parseMarvelJackpotSettings(GameConfiguration config) {
    config.setMarvelJackpotSupported(gameConfig.getBoolean("marvel_jackpot_supported", false));
  }

  private void parseAgeOfGodsJackpotSettings(GameConfiguration config) {
    config.setAgeOfGodsJackpotSupported(gameConfig.getBoolean("age_of_gods_jackpot_supported", false));
  }

  /**
   * Protected so subclasses can change how a missing required key is handled; this version always
   * throws, naming the key in the message.
   */
  protected void missingPropertyError(String property) {
    throw new RuntimeException("Missing \"" + property + "\" property in game configuration");
  }
}
