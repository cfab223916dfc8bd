// Stand-in for the ngm.uicore game engine (not in the repository): the particle system's global pause and the
// registries of influencer, volumetric view and update controller types ("type").
package com.bralevo.ngm.uicore.widget.custom.spriteparticles;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.controller.UpdateController;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.influncers.Influencer;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric.PointVolumetricView;
import com.bralevo.ngm.uicore.widget.custom.spriteparticles.volumetric.VolumetricView;
import com.bralevo.utils.Configurable;
import com.bralevo.utils.reflection.TypeFactory;

public final class Particles {
    private static final TypeFactory<Influencer> influencers = TypeFactory.forClass(Influencer.class);
    private static final TypeFactory<VolumetricView> views = TypeFactory.forClass(VolumetricView.class);
    private static final TypeFactory<UpdateController> controllers = TypeFactory.forClass(UpdateController.class);
    private static boolean paused;

    static {
        views.register("point", PointVolumetricView.class);
    }

    private Particles() {
    }

    public static boolean isPaused() { return paused; }

    public static void setPaused(boolean p) { paused = p; }

    public static TypeFactory<Influencer> getInfluencersTypeFactory() { return influencers; }

    public static TypeFactory<VolumetricView> getVolumetricViewsTypeFactory() { return views; }

    public static TypeFactory<UpdateController> getUpdateControllersTypeFactory() { return controllers; }

    private static <T extends Configurable<JMObject<JMNode>>> T create(TypeFactory<T> f, JMObject<JMNode> config) {
        T t = f.create(config.getString(TypeFactory.CFG.TYPE));
        t.setup(config);
        return t;
    }

    public static Influencer createAndSetupParticleInfluencer(JMObject<JMNode> config) {
        return create(influencers, config);
    }

    public static VolumetricView createAndSetupParticleVolumetricView(JMObject<JMNode> config) {
        return create(views, config);
    }

    public static UpdateController createAndSetupParticleUpdateController(JMObject<JMNode> config) {
        return create(controllers, config);
    }
}
