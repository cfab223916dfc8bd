package com.bralevo.ngm.games.common4.slot.project;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.utils.SilentTypeFactory;
import com.bralevo.ngm.games.common4.slot.model.config.Feature;
import com.bralevo.ngm.games.common4.slot.model.engine.math.DefaultWinCalculator;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.reflection.TypeFactory;

/**
 * The registries of the slot layer's features, win calculators and game modes by config key; a
 * config entry without a "type" gets the default one ("feature", "default").
 */
public class Features {

    /**
     * One static registry per kind, shared by every game in the process.
     */
    private static final Provider<Feature> featureProvider = new Provider<>(Feature.class, "feature");
    private static final Provider<DefaultWinCalculator> calculatorProvider = new Provider<>(DefaultWinCalculator.class, "default");
    /**
     * Modes have no default type, so a mode config needs its "type".
     */
    private static final Provider<GameMode> modeProvider = new Provider<>(GameMode.class, null);

    private Features() {
    }

    public static Provider<Feature> getFeatureProvider() {
        return featureProvider;
    }

    public static Provider<DefaultWinCalculator> getCalculatorProvider() {
        return calculatorProvider;
    }

    public static Provider<GameMode> getModeProvider() {
        return modeProvider;
    }

    public static class Provider<T> extends SilentTypeFactory<T> {

        protected Provider(Class<T> base, String defaultType) {
            super(base);
            allowOverride(true);
            failFast(false);
            setDefaultType(defaultType);
        }

        /**
         * Creates the type the config names and sets it up from the config.
         */
        @SuppressWarnings("unchecked")
        public T createAndSetup(JMObject<JMNode> config) {
            // The type comes from the config's "type" key; an entry without one gets the
            // provider's default.
            T item = create(config.getString(TypeFactory.CFG.TYPE));
            // A null item fails this check, so it is returned without setup. Only Configurable
            // items are set up from the config.
            if (item instanceof Configurable) {
                ((Configurable<JMObject<JMNode>>) item).setup(config);
            }
            return item;
        }
    }
}
