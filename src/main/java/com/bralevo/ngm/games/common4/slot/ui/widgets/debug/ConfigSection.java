/*
 * Base for collapsible debug sections that edit part of the game configuration. The constructor
 * adds a toggle beside the title that shows or hides the container. The inherited enabled toggle
 * drives that toggle and the container's disabled look. A section is active when its enabled
 * toggle is selected, and allowed while allowedProperty is true. Both must hold for applyConfig
 * and allowed changes to call updateConfig; otherwise they call restoreConfig. Subclasses fill in
 * init, initFields, saveFields, updateConfig and restoreConfig.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.debug;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.widgets.TogglePanel;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.common.Toggle;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.module.debug.ui.widgets.DebugTogglePanel;
import com.bralevo.ngm.uicore.widget.PaintProcessor;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.BooleanProperty;

public class ConfigSection extends DebugTogglePanel {

    /**
     * Ensures init runs only on the first setup call, even if setup is called again with new
     * props.
     */
    protected boolean initialized;
    /**
     * Starts true, so a section is allowed until a subclass calls setAllowed(false).
     */
    protected BooleanProperty allowedProperty = new BooleanProperty(true);

    protected Toggle toggle;

    protected Background disabledOverlay = new Background("#80ccc", "-20 0");
    /**
     * Painted over the whole container while the section is disabled; invalidateContainer installs
     * or removes it.
     */
    protected PaintProcessor disabledOverlayProcessor = new PaintProcessor() {
        @Override
        public void paint(G2D g, Widget widget) {
            disabledOverlay.paint(g, 0, 0, widget.width(), widget.height());
        }
    };
    protected Background inputOverlay = new Background("#aa888");
    /**
     * Painted over individual inputs while they are disabled; widgets passed to
     * initDisabledOverlay get this.
     */
    protected PaintProcessor inputOverlayProcessor = new PaintProcessor() {
        @Override
        public void paint(G2D g, Widget widget) {
            inputOverlay.paint(g, 0, 0, widget.width(), widget.height());
        }
    };

    public ConfigSection() {
        // The title's parent is cast to Pane so the new toggle can be added as a sibling of the
        // title.
        TogglePanel t = new TogglePanel();
        ((Pane) title.getParent()).addChildren(t);

        AnchorLayout.setLeftAnchor(title, 40f);

        toggle = t;

        // The toggle's selection shows or hides the container and includes or excludes it from
        // layout.
        toggle.selectedProperty().addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty observable) {
                toggleContainer();
            }
        });

        // Enabling the section also expands it and disabling collapses it, because the toggle
        // mirrors the enabled state and its own listener calls toggleContainer.
        getEnabledToggle().selectedProperty().addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty observable) {
                invalidateContainer();
                toggle.setSelected(observable.getValue());
            }
        });

        // An allowed change on an active section applies or rolls back the config at once; an
        // inactive section only refreshes its disabled look.
        allowedProperty.addListener(new InvalidationListener<BooleanProperty>() {
            @Override
            public void invalidated(BooleanProperty observable) {
                invalidateContainer();
                if (isActive()) {
                    if (observable.getValue()) {
                        updateConfig();
                    } else {
                        restoreConfig();
                    }
                }
            }
        });

        // Sets the initial disabled state, since the listeners only react to later changes.
        invalidateContainer();
    }

    @Override
    public void setup(JMObject<JMNode> props) {
        super.setup(props);

        // The "toggle" entry in props is optional and configures the added toggle widget.
        if (props.contains("toggle")) {
            ((Widget) toggle).setup(JMHelper.asObject(props.get("toggle")));
        }

        if (!initialized) {
            init();
            initialized = true;
        }
    }

    protected void init() {}

    protected void toggleContainer() {
        container.setVisible(toggle.isSelected());
        container.setManaged(toggle.isSelected());
    }

    protected void invalidateContainer() {
        // Disabled if either condition fails; for example, a section that is enabled but not
        // allowed is still disabled and gets the overlay.
        boolean disabled = !isActive() || !isAllowed();

        container.setDisabled(disabled);
        container.getRenderer().setPostProcessor(disabled ? disabledOverlayProcessor : null);
    }

    /**
     * Each widget gets its own listener, which puts the input overlay on it while it is disabled
     * and removes the overlay when it is enabled again.
     */
    protected void initDisabledOverlay(Widget ... widgets) {
        for (final Widget w : widgets) {
            w.disabledProperty().addListener(new InvalidationListener<BooleanProperty>() {
                @Override
                public void invalidated(BooleanProperty observable) {
                    w.getRenderer().setPostProcessor(observable.getValue() ? inputOverlayProcessor : null);
                }
            });
        }
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isActive() {
        return getEnabledToggle().isSelected();
    }

    protected BooleanProperty getAllowedProperty() {
        return allowedProperty;
    }

    public boolean isAllowed() {
        return getAllowedProperty().getValue();
    }

    public void setAllowed(boolean allowed) {
        getAllowedProperty().setValue(allowed);
    }

    public void initFields() {}

    public void saveFields() {}

    public void applyConfig() {
        // saveFields runs first, so the edited values are stored even when the config is restored
        // instead of updated.
        saveFields();
        if (isActive() && isAllowed()) {
            updateConfig();
        } else {
            restoreConfig();
        }
    }

    public void updateConfig() {}

    public void restoreConfig() {}
}
