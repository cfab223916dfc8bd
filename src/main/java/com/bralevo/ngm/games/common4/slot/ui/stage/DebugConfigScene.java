/*
 * Debug scene of configuration sections, reached through a cached instance of the "debug-config"
 * scene. Supported sections set up their fields in init and apply their values when the scene
 * hides; unsupported ones are made unavailable. getReelsConfig returns the reels config that
 * matches the current turbo setting, or null when the view has none.
 */
package com.bralevo.ngm.games.common4.slot.ui.stage;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.ui.ScenesHelper;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.ui.view.DebugConfigView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.ConfigSection;
import com.bralevo.ngm.uicore.stage.Scene;

public class DebugConfigScene<T extends DebugConfigView> extends Scene<T> {

    /**
     * Cached by getInstance and cleared by reset; the registered scene must be a DebugConfigScene,
     * or the cast throws.
     */
    private static DebugConfigScene<?> instance;

    public static DebugConfigScene<?> getInstance() {
        if (instance == null) {
            instance = (DebugConfigScene<?>) ScenesHelper.getScene("debug-config");
        }
        return instance;
    }

    @Override
    public void init() {
        for (ConfigSection section : view().sections()) {
            if (section.isSupported()) {
                section.initFields();
            } else {
                WidgetUtils.setAvailable(false, section);
            }
        }
    }

    @Override
    public void onHide() {
        for (ConfigSection section : view().sections()) {
            if (section.isSupported()) {
                section.applyConfig();
            }
        }
    }

    public ReelsRotationConfig getReelsConfig() {
        if (GameContext.settings().isTurbo()) {
            return view().turboReelsConfig() != null ? view().turboReelsConfig().getReelsConfig() : null;
        } else {
            return view().reelsConfig() != null ? view().reelsConfig().getReelsConfig() : null;
        }
    }

    /**
     * The only path that destroys the scene, since destroy is a no-op; clearing instance makes the
     * next getInstance look the scene up again.
     */
    public static void reset() {
        if (instance != null) {
            instance._destroy();
            instance = null;
        }
    }

    protected void _destroy() {
        super.destroy();
    }

    /**
     * Kept empty so ordinary destroy calls leave the cached scene intact; _destroy reaches the
     * inherited destroy.
     */
    @Override
    public void destroy() {
        // do nothing
    }
}
