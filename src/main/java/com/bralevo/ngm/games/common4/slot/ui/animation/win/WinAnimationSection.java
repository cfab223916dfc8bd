/*
 * Adds configuration and a tap-to-skip layer to AnimationSection for the win presentation. The
 * constructor runs init and then setup, which loads the entry named by getConfigKey from the
 * project's "animations/win" configuration. The data can set "disabled", "skip_listener" and
 * "skip_disabled", plus an optional "@S" block of per-state overrides that is applied again
 * whenever the active game mode changes. The skip listener is a full-screen widget on the view
 * root, visible only while the section animates. A click on it finishes this section and starts
 * the next one unless skipping is disabled.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.FullScreenListener;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.concurrent.Handler;

public abstract class WinAnimationSection extends AnimationSection {
	
	protected String cfgKey;

	protected IWinAnimatorData winData;
	protected FullScreenListener skipListener;

	protected boolean skipDisabled;

    protected JMObject<JMNode> stateCfg;


    public WinAnimationSection(IWinAnimatorData winData) {
		this(winData, null);
	}

	public WinAnimationSection(IWinAnimatorData winData, String cfgKey) {
		this.winData = winData;
		this.cfgKey = cfgKey;
		// init and setup run inside the constructor, so a subclass override runs before that
		// subclass's field initializers have assigned their values.
		init();
		setup();
	}

    protected void setup() {
        String key = getConfigKey();
        if (key != null) {
            JMObject<JMNode> cfg = JMHelper.asObject(Project.config("animations/win"));
            // If the key has no entry, the section keeps its defaults.
            if (cfg.contains(key)) {
                setup(JMHelper.asObject(cfg.get(key)));
            }
        }
    }

	@Override
	public void setup(JMObject<JMNode> data) {
		super.setup(data);
		JMNode skip = data.get("skip_listener");
        // true attaches the listener and false detaches it. An object attaches it and then passes
        // the object to the listener's own setup. A null or missing value leaves things as they
        // are.
        if (!JMHelper.isNull(skip)) {
            if (JMHelper.isValue(skip)) {
                if (JMHelper.asValue(skip).asBoolean(false)) {
                    attachSkipListener();
                } else {
                    detachSkipListener();
                }
            } else if (JMHelper.isObject(skip)) {
                JMObject<JMNode> cfg = JMHelper.asObject(skip);
                attachSkipListener();
                skipListener.setup(cfg);
            }
        }
		if (data.contains("skip_disabled")) {
			setSkipDisabled(data.getBoolean("skip_disabled", skipDisabled));
		}
        JMNode state = data.get("@S");
        // The stateCfg == null check means the "@S" block is taken once and the mode listener is
        // registered once, even though updateConfig calls setup again with the chosen state block.
        if (JMHelper.isObject(state) && stateCfg == null) {
            stateCfg = JMHelper.asObject(state);
            GameContext.addDisposableListener(SlotGame.state().getActiveModeProperty(), new InvalidationListener<ObjectProperty<GameMode>>() {
                @Override
                public void invalidated(ObjectProperty<GameMode> property) {
                    updateConfig();
                }
            });
            updateConfig();
        }
	}

    protected void updateConfig() {
        // The state-specific entry is resolved with "#default" as the fallback. A text result
        // names another entry in stateCfg, so one state can reuse another's block.
        JMNode cfg = SlotUtils.getStateConfig(stateCfg, stateCfg.get("#default"), false);
        if (JMHelper.isValue(cfg)) {
            cfg = stateCfg.get(JMHelper.asValue(cfg).asText());
        }
        if (JMHelper.isObject(cfg)) {
            setup(JMM.toObject(cfg));
        }
    }

    /**
	 * Config key for animation, set in constructor.
	 * Override to specify certain config key.
	 * @return animation key
	 */
	protected String getConfigKey() {
		return cfgKey;
	}

	protected void init() {
    }

    public FullScreenListener getSkipListener() {
        return skipListener;
    }

    public void attachSkipListener() {
        if (skipListener == null) {
            initSkipListener();
        }
        Pane root = (Pane) winData.getUI().getView().root();
        // The parent check keeps repeated attaches from adding the listener to the root more than
        // once.
        if (skipListener.getParent() != root) {
            root.addChildren(new Widget[]{skipListener});
        }
    }

    public void detachSkipListener() {
        if (skipListener != null) {
            skipListener.removeFromParent();
        }
    }

    protected void initSkipListener() {
        skipListener = new FullScreenListener();
        skipListener.setPropagative(true);
        // The listener starts hidden; startAnimation shows it and finishAnimation hides it again.
        skipListener.setVisible(false);
        skipListener.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent data) {
                // Clicks are ignored while the section is not animating or when skipping is
                // disabled.
                if (!animated || isSkipDisabled()) {
                    return;
                }
                skipAnimation();
            }
        });
    }

    public boolean isSkipDisabled() {
        return skipDisabled;
    }

    public void setSkipDisabled(boolean skipDisabled) {
        this.skipDisabled = skipDisabled;
    }

    protected void skipAnimation() {
        // finishAnimation hides the listener and fires onEnd, and runNext then starts the
        // following section.
        finishAnimation();
        runNext();
    }
	
	@Override
	protected void startAnimation() {
		super.startAnimation();
		if (skipListener != null) {
			skipListener.setVisible(true);
		}
	}

	@Override
	protected void finishAnimation() {
		if (skipListener != null) {
			skipListener.setVisible(false);
		}
		super.finishAnimation();
	}

	/**
	 * Unlike a click on the listener, skip() does not check isSkipDisabled; it acts only while the
	 * section is animating.
	 */
	public void skip() {
		if (animated) {
			skipAnimation();
		}
	}

}
