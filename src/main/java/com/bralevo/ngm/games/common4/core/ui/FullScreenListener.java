/*
 * A widget that catches input over its whole area, can paint a background and can swallow keyboard
 * events. setup reads the background, block-keyboard and always-on-top settings. hitTest accepts
 * any point while the scene is focused. A key release that matches the shortcut becomes a
 * ClickEvent, so click handlers also serve the keyboard. When always-on-top is set, priority is
 * computed from order instead of the inherited value.
 */
package com.bralevo.ngm.games.common4.core.ui;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.Background;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.keyboard.KeyEvent;
import com.bralevo.ngm.uicore.events.manager.keyboard.Shortcut;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.widget.Widget;

public class FullScreenListener extends Widget {

    private Background background;
    private boolean blockKeyboard;
    private boolean alwaysOnTop = true;
    private int order;

    public FullScreenListener() {
        setManaged(false);
    }

    @Override
    public void setup(JMObject<JMNode> params) {
        super.setup(params);
        if (params.contains("background")) {
            JMNode ndBackground = params.get("background");
            if (!JMHelper.isNull(ndBackground)) {
                setBackground(new Background(ndBackground));
            }
        }
        if (params.contains("block-keyboard")) {
            setBlockKeyboard(params.getBoolean("block-keyboard"));
        }
        if (params.contains("always-on-top")) {
            setAlwaysOnTop(params.getBoolean("always-on-top", Boolean.TRUE));
        }
    }

    @Override
    public boolean isResizable() {
        // Without a background there is nothing to size, and paint draws nothing.
        return getBackground() != null;
    }

    @Override
    public void paint(G2D g2d) {
        if (getBackground() != null) {
            getBackground().paint(g2d, 0, 0, width(), height());
        }
    }

    @Override
    public int getPriority() {
        // Order is clamped to zero or more, so the result stays between 0 and MAX_VALUE; e.g.
        // order 2 gives MAX_VALUE - 2, just below order 0.
        return alwaysOnTop ? Integer.MAX_VALUE - getOrder() : super.getPriority();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return getScene().isFocused(); // if scene is not focused event will not be passed below and listener will not be activated
    }

    @Override
    public boolean isKeyboardTrackable() {
        // Blocking forces keyboard tracking so that key events reach onInteractionKey to be
        // consumed.
        return isBlockKeyboard() || super.isKeyboardTrackable();
    }

    @Override
    public void onInteractionKey(KeyEvent event) {
        if (isBlockKeyboard()) {
            // Consuming happens before the shortcut check, so a blocked key can still fire the
            // shortcut click.
            event.consume();
        }

        Shortcut shortcut = getShortcut();
        // Only the release fires, so one press and release gives one click, and only when handlers
        // exist.
        if (event.getAction().isRelease() && shortcut != null && shortcut.isApplicable(event) && hasEventHandlers()) {
            fireEvent(new ClickEvent(this));
        }
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isBlockKeyboard() {
        return blockKeyboard;
    }

    public void setBlockKeyboard(boolean blockKeyboard) {
        this.blockKeyboard = blockKeyboard;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop;
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = Math.max(order, 0);
    }
}
