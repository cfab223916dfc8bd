/*
 * Button whose text shows the name of the current interpolator, and which opens the shared
 * interp-select-scene when actioned. The scene is loaded with this button's own
 * name-to-interpolator map and current name. A choice comes back through selectHandler into an
 * ObjectProperty whose invalidate override refreshes the text. setup fills the two
 * name/interpolator maps from layout data, either as an array of names or as an object of
 * name-to-config entries.
 */
package com.bralevo.ngm.games.common4.core.ui.debug;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.ui.ScenesHelper;
import com.bralevo.ngm.games.common4.core.ui.widgets.CompositeButton;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.events.common.ActionEvent;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.concurrent.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Button that opens a scene to select one of the named interpolators.
 */
public class InterpSelector extends CompositeButton {

    /**
     * LinkedHashMap keeps names in the order they were added, and its keySet is what the scene's
     * list receives.
     */
    protected Map<String, Interpolator> interpolators = new LinkedHashMap<>();
    /**
     * Reverse lookup used by getValue. If two names are added with the same interpolator object,
     * the later name replaces the earlier one as its value.
     */
    protected Map<Interpolator, String> values = new HashMap<>();

    protected ObjectProperty<Interpolator> interpProperty = new ObjectProperty<Interpolator>() {
        @Override
        protected void invalidate() {
            // The text is updated before super.invalidate notifies listeners, so they already see
            // the new title.
            updateTitle();
            super.invalidate();
        }
    };

    //{ Constructors

    public InterpSelector() {
        addEventHandler(ActionEvent.class, new Handler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                showScene();
            }
        });
    }

    //{ Title

    protected void updateTitle() {
        // A null interpolator, or one not found in values, shows as empty text.
        String value = getValue();
        setText(value == null ? "" : value);
    }

    //}
    //{ Scene

    protected void showScene() {
        InterpSelectScene scene = (InterpSelectScene) ScenesHelper.getScene("interp-select-scene");
        // Re-initializing on each opening loads this selector's map and selects its current name
        // before the scene is shown.
        scene.init(interpolators);
        scene.select(getValue());
        scene.show(selectHandler);
    }

    protected Handler<Interpolator> selectHandler = new Handler<Interpolator>() {
        @Override
        public void handle(Interpolator value) {
            setInterpolator(value);
        }
    };

    //}
    //{ Setup

    @Override
    public void setup(JMObject<JMNode> data) {
        super.setup(data);
        // Without an "interpolators" key both maps are left as they were. With the key present,
        // both are cleared even when the node is neither an array nor an object, which leaves them
        // empty.
        if (data.contains("interpolators")) {
            interpolators.clear();
            values.clear();
            JMNode interpsData = data.get("interpolators");
            if (JMHelper.isArray(interpsData)) {   // list of interpolator names
                for (String name : JMM.stringCollection(interpsData, new ArrayList<String>())) {
                    // Array form: each string is parsed as an interpolator by name and also used
                    // as its display name.
                    addInterpolator(name, ConfigurationParser.parseInterpolator(name));
                }
            } else if (JMHelper.isObject(interpsData)) {  // name -> interpolator config
                JMObject<JMNode> interps = JMHelper.asObject(interpsData);
                for (String name : interps.fields()) {
                    addInterpolator(name, ConfigurationParser.parseInterpolator(interps.get(name)));
                }
            }
        }
    }

    protected void addInterpolator(String name, Interpolator interp) {
        // A null result from parsing is skipped, so that name never appears in the list.
        if (interp == null) return;
        interpolators.put(name, interp);
        values.put(interp, name);
    }

    //}
    //{ Value

    public ObjectProperty<Interpolator> getInterpolatorProperty() {
        return interpProperty;
    }

    public Interpolator getInterpolator() {
        return getInterpolatorProperty().getValue();
    }

    public void setInterpolator(Interpolator newValue) {
        getInterpolatorProperty().setValue(newValue);
    }

    public String getValue() {
        return values.get(getInterpolator());
    }

    public void setValue(String name) {
        // An unknown name maps to null, which clears the selection and blanks the text.
        getInterpolatorProperty().setValue(interpolators.get(name));
    }

    //}

}
