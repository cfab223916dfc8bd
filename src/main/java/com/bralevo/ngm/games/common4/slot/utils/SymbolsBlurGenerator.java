/*
 * Builds motion-blurred variants of configured symbol images. For each symbol not in the skip
 * list, it rebuilds the slice list as the base slice followed by one slice per blur level. Each
 * level's slice comes from a prepared resource when one exists; otherwise the shared blur effect
 * produces it using that level's length and angle.
 */
package com.bralevo.ngm.games.common4.slot.utils;

import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.BlurConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.graphic.common.EmptyImage;
import com.bralevo.ngm.uicore.graphic.effects.MotionBlurLinear;
import com.bralevo.ngm.uicore.project.Resources;
import com.bralevo.ngm.uicore.resources.Slice;

public class SymbolsBlurGenerator {

    /**
     * One effect instance serves every level, so setupEffect must run before each applyEffect.
     */
    protected MotionBlurLinear effect = new MotionBlurLinear();

    {
        effect.setBounded(false);
    }

    public void generateSymbolsBlur(BlurConfig config) {
        if (config.getLevels().isEmpty()) { // no blur levels configured
            return;
        }
        for (Symbol symbol : SlotGame.config().getSymbols().values()) {
            if (config.getSkipSymbols().contains(symbol.getId())) { // symbols excluded from blurring
                continue;
            }
            Slice slice = symbol.getSlice();
            // Clearing first makes repeated calls rebuild the list rather than append to it, so
            // list index n holds blur level n.
            symbol.getSlices().clear();
            symbol.getSlices().add(slice);
            int counter = 0; // level number
            for (BlurConfig.BlurLevel level : config.getLevels()) {
                counter++;
                // Level numbers start at 1 and form the resource id together with the symbol's
                // slice id and "blurred".
                Slice fromResources = Resources.slice(Resources.stateId(Resources.stateId(symbol.getSliceId(), "blurred"), String.valueOf(counter)));
                Slice generatedSlice = (fromResources != null) ? fromResources : generateBlurredSlice(slice, level); // use the slice from resources if it's available
                symbol.getSlices().add(generatedSlice);
            }
        }
    }

    protected Slice generateBlurredSlice(Slice slice, BlurConfig.BlurLevel level) {
        if (!canBlur(slice)) { // slice has no image or is not ready
            // The unblurred slice takes the level's place, so the list still has one entry per
            // level.
            return slice;
        }

        setupEffect(level);
        Slice sliceToModify = effect.applyEffect(slice);
        sliceToModify.setInsets(getBlurredInsets(slice, sliceToModify, level));
        return sliceToModify;
    }

    protected void setupEffect(BlurConfig.BlurLevel level) {
        effect.setLength(level.getLength());
        effect.setAngle(level.getAngle());
    }

    protected boolean canBlur(Slice slice) {
        return !(slice.getOriginalImage() instanceof EmptyImage) && slice.isReady();
    }

    /**
     * Splits the growth in size between opposite edges by the level's offset: the offset fraction
     * goes to top and left, the rest to bottom and right. For example, a slice 20 px wider with
     * offset x 0.25 adds 5 to left and 15 to right.
     */
    protected Insets getBlurredInsets(Slice oldSlice, Slice modifiedSlice, BlurConfig.BlurLevel level) {
        float dHeight = modifiedSlice.height() - oldSlice.height();
        float dWidth = modifiedSlice.width() - oldSlice.width();

        float dRatioY = level.getOffset().y() * dHeight;
        float dRatioX = level.getOffset().x() * dWidth;

        float top = oldSlice.getInsets().top() + dRatioY;
        float right = oldSlice.getInsets().right() + (dWidth - dRatioX);
        float bottom = oldSlice.getInsets().bottom() + (dHeight - dRatioY);
        float left = oldSlice.getInsets().left() + dRatioX;

        return new Insets(top, right, bottom, left);
    }


}
