package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.games.common4.core.ui.InteractionBlocker;
import com.bralevo.ngm.uicore.common.HPos;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.Pos;
import com.bralevo.ngm.uicore.common.UnitValue;
import com.bralevo.ngm.uicore.common.VPos;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.utils.PointUtils;
import com.bralevo.ngm.uicore.widget.ParentWidget;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.controls.Control;
import com.bralevo.ngm.uicore.widget.layouts.AnchorLayout;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;
import com.bralevo.utils.log.Logger;

/**
 * Common utils to work with widgets.
 *
 */
public final class WidgetUtils {

    /**
     * Key for referencing parent.
     */
    public static final String PARENT_KEY = "..";
    /**
     * Key for referencing root.
     */
    public static final String ROOT_KEY = "#ROOT";
    /**
     * Path separator.
     */
    public static final String PATH_SEPARATOR = "\\/";

    private WidgetUtils() {
    }


    /**
     * Set visibility and management status of given widgets.
     * (Setting both visibility and managed property).
     */
    public static void setAvailable(boolean flag, Iterable<? extends Widget> widgets) {
        Widgets.setVisible(flag, widgets);
        Widgets.setManaged(flag, widgets);
    }

    /**
     * Set visibility and management status of given widgets.
     * (Setting both visibility and managed property).
     */
    public static void setAvailable(boolean flag, Widget... widgets) {
        Widgets.setVisible(flag, widgets);
        Widgets.setManaged(flag, widgets);
    }

    /**
     * Looks up for a child Widget of path if supported.
     * <p/>Path supports tokens: {@link #PARENT_KEY} to return to parent, {@link #ROOT_KEY} to start from root, and, of course, Widget id for deeper searching.
     * <pre>Example of path between widgets: foo/bar/../bar2 starts from 'foo' widget gets child 'bar' then returns to 'foo' and searches for 'bar2' from it</pre>
     *
     * @return Widget if found, <b>null</b> otherwise.
     */
    public static Widget lookupWidget(Widget source, String path) {

        // A null path logs an error but returns the source, not null; an empty path also returns
        // the source.
        if (path == null) {
            Logger.error("[WidgetUtils] Cannot find widget, path is null");
            return source;
        }
        if (path.isEmpty()) {
            return source;
        }
        // The separator is a regular expression matching "/", so "foo/../bar" splits into three
        // keys.
        String[] parts = path.split(PATH_SEPARATOR);
        Widget result = source;
        if (parts.length > 0) {
            int start = 0;
            // "#ROOT" is only recognised as the first key; elsewhere it is looked up as a widget
            // id.
            if (ROOT_KEY.equals(parts[0])) {
                start = 1;
                // Climbs until a widget reports itself as root; with no root in the chain this
                // ends at null.
                while (result != null && !result.isRoot()) {
                    result = result.getParent();
                }
            }
            for (int i = start; i < parts.length; ++i) {
                String key = parts[i];
                if (result != null) {
                    if (PARENT_KEY.equals(key)) {
                        result = result.getParent();
                    } else if (result instanceof ParentWidget) {
                        result = (Widget) ((ParentWidget) result).lookup(key);
                    } else {
                        // A non-container widget cannot hold further keys, so the whole lookup
                        // fails with null.
                        result = null;
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The method attempt to detect control and use {@link Widget#setOnAction(Handler)} and
     * if control is not detected, then {@link Widget#setOnClick(Handler)} is used <br>
     */
    public static HandlerRegistration setClickHandler(Widget widget, final Handler<Event> handler) {
        // Returns null for a null widget; a null handler is still passed through, clearing the
        // current handler.
        if (widget == null)
            return null;

        // Controls get an action handler instead of a click handler, so clicks on disabled
        // controls are ignored.
        if (widget instanceof Control)
            return widget.setOnAction(handler != null ? new Handler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    handler.handle(event);
                }
            } : null);
        else
            return widget.setOnClick(handler != null ? new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    handler.handle(event);
                }
            } : null);
    }

    /**
     * The method attempt to detect control and add an {@link ActionEvent} handler and
     * if control is not detected, then a {@link ClickEvent} handler is added <br>
     */
    public static HandlerRegistration addClickHandler(Widget widget, final Handler<Event> handler) {
        // Unlike setClickHandler, nothing is registered when the handler is null.
        if (widget == null || handler == null)
            return null;

        if (widget instanceof Control)
            return widget.addEventHandler(ActionEvent.class, new Handler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    handler.handle(event);
                }
            });
        else
            return widget.addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent event) {
                    handler.handle(event);
                }
            });
    }

    /**
     * Swaps anchors in widget. Left = right, Right = left.
     */
    public static void reverseAnchorsX(Widget widget) {
        UnitValue left = AnchorLayout.getLeftAnchor(widget);
        AnchorLayout.setLeftAnchor(widget, AnchorLayout.getRightAnchor(widget));
        AnchorLayout.setRightAnchor(widget, left);
    }

    /**
     * Swaps anchors in widget. Top = bottom, bottom = top.
     */
    public static void reverseAnchorsY(Widget widget) {
        UnitValue top = AnchorLayout.getTopAnchor(widget);
        AnchorLayout.setTopAnchor(widget, AnchorLayout.getBottomAnchor(widget));
        AnchorLayout.setBottomAnchor(widget, top);
    }

    /**
     * Returns Pos by horizontal and vertical Pos, or null if there is none
     */
    public static Pos toPos(HPos hpos, VPos vpos) {
        // Linear scan over Pos; returns null if no constant matches the pair.
        for (Pos pos : Pos.values()) {
            if (pos.getHpos() == hpos && pos.getVpos() == vpos) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Mirrors Pos horizontally.
     */
    public static Pos reversePosX(Pos source) {
        if (source == null) {
            return null;
        }
        final HPos hpos = source.getHpos();
        // Centred positions are their own mirror image.
        if (hpos == HPos.CENTER) {
            return source;
        }
        return toPos(hpos == HPos.LEFT ? HPos.RIGHT : HPos.LEFT, source.getVpos());
    }

    /**
     * Mirrors Pos vertically.
     */
    public static Pos reversePosY(Pos source) {
        if (source == null) {
            return null;
        }
        final VPos vpos = source.getVpos();
        if (vpos == VPos.CENTER) {
            return source;
        }
        return toPos(source.getHpos(), vpos == VPos.TOP ? VPos.BOTTOM : VPos.TOP);
    }

    /**
     * Converts position between local coordinates of source widget and scene coordinates,
     * walking up the parent chain; the result is written to target.
     */
    private static IPoint2D convertPos(Widget source, float x, float y, IPoint2D target, boolean local) {
        // A given target is reset and reused, so no new object is allocated; only a null target
        // allocates a new point.
        if (target == null) {
            target = new Point2D();
        } else {
            target.set(0f, 0f);
        }
        Widget current = source;
        // Offsets of the source and every ancestor are summed; for a child at 10,5 inside a parent
        // at 100,50, local 0,0 maps to scene 110,55.
        while (current != null) {
            if (local) {
                PointUtils.add(current.x(), current.y(), target);
            } else {
                PointUtils.sub(current.x(), current.y(), target);
            }
            current = current.getParent();
        }
        // Added last, so in scene-to-local mode the point becomes x minus the summed offsets.
        PointUtils.add(x, y, target);

        return target;
    }

    /**
     * @param source Source widget.
     * @param x      X
     * @param y      Y
     * @param target Target point.
     * @return target point with converted coordinates.
     */
    public static IPoint2D localToScene(Widget source, float x, float y, IPoint2D target) {
        return convertPos(source, x, y, target, true);
    }

    /**
     * @param source Source widget.
     * @param target Target point.
     * @return target point with converted coordinates.
     */
    public static IPoint2D localToScene(Widget source, IPoint2D target) {
        return localToScene(source, 0f, 0f, target);
    }

    /**
     * @param source Source widget.
     * @param x      X.
     * @param y      Y.
     * @param target Target point.
     * @return target point with converted coordinates.
     */
    public static IPoint2D sceneToLocal(Widget source, float x, float y, IPoint2D target) {
        return convertPos(source, x, y, target, false);
    }

    /**
     * @param widget Source widget.
     * @param target Target widget.
     * @param x      X.
     * @param y      Y.
     * @param result Target point.
     * @return target point with converted coordinates.
     */
    public static IPoint2D localToWidget(Widget widget, Widget target, float x, float y, IPoint2D result) {
        result = localToScene(widget, x, y, result);
        // Reuses the same point, so the result of localToScene is overwritten in place.
        result = sceneToLocal(target, result.x(), result.y(), result);
        return result;
    }


    /**
     * Interrupts all UI Interactions by registering listener temporary.
     * Automatically resumes interactions after current frame
     */
    public static void interruptInteractions() {
        // Blocks interactions and registers a blocker listener together; both are undone on the
        // next runLater tick.
        Events.setInteractionsDisabled(true);
        final InteractionBlocker blocker = new InteractionBlocker();
        Events.registerListener(blocker);

        // Unblocks after the current frame, so events queued in this frame are still blocked.
        Project.runLater(new Runnable() {
            @Override
            public void run() {
                Events.unregisterListener(blocker);
                Events.setInteractionsDisabled(false);
            }
        });
    }
}
