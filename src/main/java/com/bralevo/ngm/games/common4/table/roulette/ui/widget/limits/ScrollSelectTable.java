package com.bralevo.ngm.games.common4.table.roulette.ui.widget.limits;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.widgets.SelectTable;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.common.ToggleGroup;
import com.bralevo.ngm.uicore.events.interaction.InteractionEvent;

/**
 * A select table whose rows are toggles of one group ("row" configures them), scrolled by dragging:
 * the content follows a drag when it is longer than the table and otherwise sits at its start
 * point, centred in the table.
 */
public class ScrollSelectTable extends SelectTable {

    protected JMObject<JMNode> rowCfg;
    protected ToggleGroup toggleGroup = new ToggleGroup();

    /** How much of the content the table shows, at most 1. */
    protected float contentRatio = 1;

    protected final Point2D interactionStart = new Point2D();
    protected final Point2D lastInteractionDistance = new Point2D();

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // Taken after super.setup has read the config.
        rowCfg = rowConfig;
    }

    /**
     * Measures the content again, keeps the scroll within it and lays the table out.
     */
    protected void updateContentRatio() {
        // Laid out first so that the content's width and height are current.
        content.layout();
        float length = horizontal ? content.width() : content.height();
        float viewport = horizontal ? width() : height();
        // For example, a 300 viewport over 600 of content gives 0.5. Content of no length, or
        // shorter than the table, gives 1.
        contentRatio = length <= 0 ? 1 : Math.min(1, viewport / length);
        // A table that no longer scrolls goes back to scroll 0.
        setScroll(isScrollable() ? getScroll() : 0);
        layout();
    }

    public float getContentRatio() {
        return contentRatio;
    }

    /**
     * Where the content sits when it fits in the table: centred.
     */
    protected IPoint2D calculateStartPoint() {
        // For example, a 400 wide table with 300 of content gives x = 50. Content larger than the
        // table gives a negative value.
        return new Point2D((width() - content.width()) / 2, (height() - content.height()) / 2);
    }

    /**
     * How far the last gesture on the table went, from where it started to where it ended.
     */
    public IPoint2D getLastInteractionDistance() {
        return lastInteractionDistance;
    }

    @Override
    public void onInteractionStart(InteractionEvent event) {
        super.onInteractionStart(event);
        interactionStart.set(event.x(), event.y());
        // Reset at each start, so the distance reads 0 until this gesture ends.
        lastInteractionDistance.set(0, 0);
    }

    /**
     * Scrolls the content by the drag that ended, when it is longer than the table.
     */
    @Override
    public void onInteractionEnd(InteractionEvent event) {
        // Recorded before super.onInteractionEnd and whether or not the table scrolls, so a tap
        // reports its own small distance.
        lastInteractionDistance.set(event.x() - interactionStart.x(), event.y() - interactionStart.y());
        if (isScrollable()) {
            // The overflow in pixels. Dividing the drag by it turns pixels into a share of the
            // scroll range: a 100 px drag over 400 px of overflow moves the scroll by 0.25.
            float range = horizontal ? content.width() - width() : content.height() - height();
            float drag = horizontal ? lastInteractionDistance.x() : lastInteractionDistance.y();
            // Subtracted so that the content moves with the finger: a drag towards the start shows
            // what lies further on.
            setScroll(getScroll() - drag / range);
        }
        super.onInteractionEnd(event);
    }
}
