/*
 * Modal overlay scene for picking an interpolator by name. init(Map) fills the view's list with
 * the map's keys, select sets the chosen name, and every change of the list's index updates the
 * graph preview with the matching interpolator. show stores a callback and adds the scene as a
 * stage overlay; OK hands the previewed interpolator to that callback and then hides, Cancel only
 * hides, and hide clears the callback. init(Map) is expected before select and show, because the
 * preview looks names up in that map.
 */
package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.stage.Scene;
import com.bralevo.utils.binding.listeners.InvalidationListener;
import com.bralevo.utils.binding.properties.IntegerProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.Map;

/**
 * Interpolator selector.
 */
public class InterpSelectScene extends Scene<InterpSelectView> {

    protected Map<String, Interpolator> interpolators;
    protected Handler<Interpolator> callback;

    @Override
    public void init() {
        super.init();

        // The listener watches the list's index property, so the preview is refreshed whenever the
        // selected position changes.
        view().list().indexProperty().addListener(new InvalidationListener<IntegerProperty>() {
            @Override
            public void invalidated(IntegerProperty p) {
                invalidateInterp();
            }
        });
        // Runs once at setup so the graph matches the list's state before any change happens.
        invalidateInterp();

        WidgetUtils.addClickHandler(view().ok(), new Handler<Event>() {
            @Override
            public void handle(Event e) {
                // OK with no callback set still closes the scene; the value only goes to a
                // callback passed to show.
                if (callback != null) {
                    callback.handle(getSelectedInterpolator());
                }
                hide();
            }
        });

        WidgetUtils.addClickHandler(view().cancel(), new Handler<Event>() {
            @Override
            public void handle(Event e) {
                hide();
            }
        });
    }

    /**
     * Update preview.
     */
    protected void invalidateInterp() {
        // A null selection gives the graph a null interpolator; a name missing from the map does
        // the same through the map's get.
        String value = view().list().getValue();
        view().graph().setInterpolator(value == null ? null : interpolators.get(value));
    }

    /**
     * Initialize scene.
     *
     * @param interpolators {@link Interpolator}s to select from.
     */
    public void init(Map<String, Interpolator> interpolators) {
        this.interpolators = interpolators;
        // A null map is stored, but the list keeps whatever values it held before.
        if (interpolators != null) {
            view().list().setValues(interpolators.keySet());
        }
    }

    public void select(String value) {
        view().list().setValue(value);
    }

    /**
     * Show scene.
     *
     * @param callback selected {@link Interpolator} will be fired to this handler.
     */
    public void show(Handler<Interpolator> callback) {
        // Replaces any earlier callback; only the most recent show call gets the result.
        this.callback = callback;
        Stage.addOverlay(this);
    }

    protected void hide() {
        callback = null;
        Stage.removeOverlay(this);
    }

    public String getSelectedValue() {
        return view().list().getValue();
    }

    public Interpolator getSelectedInterpolator() {
        // Returns whatever the preview graph last received, which is the value OK passes to the
        // callback.
        return view().graph().getInterpolator();
    }
}
