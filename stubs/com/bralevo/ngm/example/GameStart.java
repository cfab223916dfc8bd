// The framework's start, doing the part of the ngm.uicore game engine (not in the repository): it creates the
// project, starts the game modules and sets the game up from its config, printing what was registered and
// configured; then it plays a spin of the slot game (SlotSpin). The game is the folder given (the example's by
// default). Run: mvn -B -o -q compile exec:java -Dexec.mainClass=com.bralevo.ngm.example.GameStart [-Dexec.args=FOLDER]
package com.bralevo.ngm.example;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.ConfigurationParser;
import com.bralevo.ngm.games.common4.core.model.config.GameConfiguration;
import com.bralevo.ngm.uicore.project.Animations;
import com.bralevo.ngm.uicore.project.Audio;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.project.Scenes;
import com.bralevo.ngm.uicore.project.Stage;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.utils.concurrent.Callback;

import java.io.File;
import java.util.TreeSet;

public class GameStart {

    public static void main(String[] args) {
        Stage.setSize(1280, 720);
        Resources.setBase(new File(args.length > 0 ? args[0] : "stubs/com/bralevo/ngm/example"));
        // the slot game's modules (SlotSpin plays it last): its layer's and those its config names, started once
        String[] modules = SlotSpin.modules();
        Project.start(modules);
        System.out.println("modules: " + Project.getModules());
        System.out.println("widgets: " + new TreeSet<>(Widgets.getWidgetsTypeFactory().getTypes()));
        System.out.println("widget bundles: " + new TreeSet<>(Widgets.getBundlesTypeFactory().getTypes()));
        System.out.println("layouts: " + new TreeSet<>(Widgets.getLayoutsTypeFactory().getTypes()));
        System.out.println("tweens: " + new TreeSet<>(Animations.getTweensTypeFactory().getTypes()));
        System.out.println("interpolators: " + Animations.getInterpolatorNames());
        System.out.println("interpolator types: " + new TreeSet<>(Animations.getInterpolatorsTypeFactory().getTypes()));
        System.out.println("sound types: " + new TreeSet<>(Audio.getSoundsTypeFactory().getTypes()));
        System.out.println("scenes: " + Scenes.getRegistered().keySet());

        Resources.loadText("game.json", new Callback<String>() {
            @Override
            public void onSuccess(String text) {
                JMObject<JMNode> json = JMHelper.asObject(JMHelper.parse(text));
                GameConfiguration config = new GameConfiguration();
                new ConfigurationParser(json).parse(config);
                GameContext.setConfig(config);
                System.out.println("game: " + config.getGameCode() + " " + config.getGameVersion() + ", server "
                        + config.getServerType() + ", " + config.getSupportedOrientation() + ", turbo "
                        + config.isTurboModeSupported());
                System.out.println("coin sizes: " + config.getCoinSizes() + ", selected "
                        + GameContext.formatAmount(config.getCoinSizes().get(config.getCoinIndex())));
                System.out.println("demo balance: " + GameContext.formatAmount(config.getDemoBalance()));
            }

            @Override
            public void onFailure(Throwable error) {
                System.out.println("no game config: " + error);
            }
        });
        SlotSpin.run(modules);
    }
}
