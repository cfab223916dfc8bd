package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.ActionSection;

/**
 * Presents a spin's win as a chain of sections built by the subclass (createSections); the chain
 * ends with a section calling back whoever started it.
 */
public abstract class AbstractWinAnimator {

    protected IUserInterface ui;
    protected WinAnimatorData winData;
    protected AnimationSection first;
    protected Runnable onFinish;

    /**
     * Must run before start, stop or isAnimating, because these use the chain that is built here.
     */
    public void init(IUserInterface ui) {
        this.ui = ui;
        winData = UIComponentsProvider.createWinAnimatorData();
        winData.init(ui);
        first = createSections(winData);
        // Appended after createSections, so the callback section is always last, whatever chain
        // the subclass builds.
        first.addLast(new ActionSection(new Runnable() {
            @Override
            public void run() {
                finished();
            }
        }));
    }

    /**
     * The chain of sections; the first one is returned.
     */
    protected abstract AnimationSection createSections(IWinAnimatorData winData);

    /**
     * Presents the result; the callback runs when the last section has ended (at once without a
     * win).
     */
    public void start(ISpinResult result, Runnable onFinish) {
        // Stops any running presentation first; stop clears onFinish, so the earlier caller is
        // never called back, and the new callback has to be set after this.
        stop();
        this.onFinish = onFinish;
        winData.prepareData(result);
        first.start();
    }

    protected void finished() {
        // Cleared before the callback runs, so it runs only once, and a start called from inside
        // it keeps its own new onFinish.
        Runnable callback = onFinish;
        onFinish = null;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Ends the presentation without calling back.
     */
    public void stop() {
        onFinish = null;
        first.stop();
    }

    public boolean isAnimating() {
        return first.isAnimating();
    }

    public IWinAnimatorData getWinData() {
        return winData;
    }

    public AnimationSection getFirstSection() {
        return first;
    }
}
