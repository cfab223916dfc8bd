/*
 * Renders and animates one vertical slot reel. The inner Painter holds the position as a top
 * sequence index plus a pixel offset, and paints the rows around it scaled to the widget height.
 * Its Incut decides which sequence supplies each index, so the stop target can appear after a set
 * roll distance. spin builds an animation that may start with a tilt and ends in the
 * ReelAnimator's spin. stop, quickStop and cancel replace it with sequences that roll to the
 * target, apply the sequence, tilt back and reset the painter. The state property marks each
 * phase, and the blur level follows speed, cross-faded when a fade duration is configured.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.ui.animation.CachedOne;
import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientSequence;
import com.bralevo.ngm.games.common4.core.utils.DrawUtils;
import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsAnticipationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsTiltConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Animation.Action;
import com.bralevo.ngm.uicore.animation.Animation.Delay;
import com.bralevo.ngm.uicore.animation.Animation.Group;
import com.bralevo.ngm.uicore.animation.Animation.Sequence;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent.Type;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.common.Insets;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.graphic.G2D;
import com.bralevo.ngm.uicore.resources.Slice;
import com.bralevo.ngm.uicore.widget.parents.CanvasPanel;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.binding.properties.ObjectProperty;
import com.bralevo.utils.collections.Loop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import playn.core.Image;

public class ReelWidget extends AbstractReel {

    /**
     * Scale for rounding to four decimals before ceil or modulo; round(4.00001 * 10000) / 10000
     * gives 4.0, so float noise cannot push a ceil up a whole symbol.
     */
    protected static final int S_AC = 10000;

    /**
     * Tracks the reel position and paints it; every index-to-symbol lookup here goes through
     * incut.
     */
    public class Painter {

        protected int index;
        /**
         * Pixel offset in unscaled symbol-height units; setOffsetY keeps its magnitude below one
         * symbol height and its sign gives the direction.
         */
        protected float offsetY;

        protected IndexComparator cmp = new IndexComparator();
        protected Incut incut = new Incut();

        /**
         * Symbol ids of the visible rows before and after the last index change, filled only when
         * symbol tracking is enabled; trackSymbols compares the two lists.
         */
        protected List<Integer> oldSymbols = new ArrayList<>();
        protected List<Integer> newSymbols = new ArrayList<>();
        /**
         * Index at the previous tracked change; it starts at 0 because index is still 0 when this
         * field is initialized.
         */
        protected int oldIndex = index;
        /**
         * Scratch lists for ordered painting, cleared and refilled on every paint.
         */
        protected List<Integer> indexes = new ArrayList<>();
        protected List<Integer> symbolIds = new ArrayList<>();

        public int size() {
            return sequence.size();
        }

        public float getOffsetY() {
            return offsetY;
        }

        public void setOffsetY(float offsetY) {
            if (this.offsetY == offsetY) {
                return;
            }

            // Whole symbols in the offset are moved into the index. For example, with height 100
            // an offset of 250 gives dindex 2, index minus 2 and offset 50, and -250 gives index
            // plus 2 and offset -50.
            int symbolHeight = getSymbolHeight();
            float absOffsetY = Math.abs(offsetY);

            if (absOffsetY >= symbolHeight) {

                // The cast truncates toward zero, so the remainder keeps the sign of the original
                // offset.
                int dindex = (int) (offsetY / symbolHeight);
                setIndex(getIndex() - dindex);

                offsetY = offsetY - dindex * symbolHeight;
            }

            this.offsetY = offsetY;
        }

        public int getIndex() {
            return index;
        }

        protected void setIndex(int index) {
            this.index = index;

            // Replacements are anchored at replaceFrom and dropped once the reel has moved at
            // least visibleCount + 1 rows away from it, when none of the replaced rows can still
            // be on screen.
            if (incut.replaceFrom >= 0 && Math.abs(index - incut.replaceFrom) >= getVisibleCount() + 1) {
                clearReplacements();
            }

            // Rebuilds the visible ids through incut, so replacements, adapters and the stop
            // target all count, then reports how many rows moved.
            if (SlotGame.config().getReelsConfig().isTrackSymbols()) {
                oldSymbols.clear();
                oldSymbols.addAll(newSymbols);
                newSymbols.clear();
                for (int i = 0; i < getVisibleCount(); i++) {
                    newSymbols.add(incut.apply(index + i));
                }
                trackSymbols(Math.abs(oldIndex - index));
                oldIndex = index;
            }
        }

        /**
         * Adapters are consulted by Incut.apply in insertion order, after the incut range and the
         * replacements.
         */
        public void addSeqAdapter(SeqAdapter adapter) {
            painter.incut.adapters.add(adapter);
        }

        public void reset(int index) {
            setIndex(index);

            reset();
        }

        /**
         * Puts the offset back at the fractional shift and drops the stop range, adapters and
         * replacements; the index itself is kept.
         */
        public void reset() {
            // setShift keeps shift below one in magnitude, so this never carries into the index.
            setOffsetY(shift * getSymbolHeight());

            painter.incut.count = 0;
            painter.incut.offset = 0;
            painter.incut.adapters.clear();

            clearReplacements();
        }

        /**
         * A positive distance moves the reel in its direction: DOWN adds to the offset (the index
         * falls), UP subtracts.
         */
        public void roll(float y) {
            setOffsetY(getOffsetY() + (getDir().isUp() ? -y : y));
        }

        public void roll(float yh, float kh) {
            roll(yh * kh);
        }

        /**
         * Sets up the incut so that the reel stops at the given index after the given distance.
         *
         * @param index   symbol's index in the sequence
         * @param overlap distance to roll before stopping, in symbols
         */
        public void stopAfter(int index, float overlap) {
            // Fractional index at the top edge; for index 10, offset 50 and height 100 it is 9.5.
            float topIndex = painter.getIndex() - painter.getOffsetY() / getSymbolHeight();
            // Moves the stop point overlap symbols from the top edge, against the index for DOWN
            // and with it for UP.
            overlap = getDir().isDown() ? topIndex - overlap : topIndex + overlap;
            // Rounding to four decimals first keeps 4.00001 at 4 instead of 5. For DOWN with
            // topIndex 9.5 and overlap 5, this gives 4.5 and then indexStart 5.
            int indexStart = MathUtils.iceil(MathUtils.round(overlap * S_AC) / (float) S_AC);
            int transitionSymbols = getTransitionSymbols();
            // With one transition symbol and three visible rows, the range is from 4 with count 5,
            // and offset maps index 5 to the target. The transition rows on each side are covered
            // too.
            painter.incut.from = indexStart - transitionSymbols;
            painter.incut.count = getSymbolsToStop();
            painter.incut.offset = index - indexStart;

            // Without transition rows, one more row is taken so the partial row shown during the
            // roll is still in range; for DOWN it is added above.
            if (transitionSymbols == 0) {
                if (getDir().isDown()) {
                    painter.incut.from--;
                }
                painter.incut.count++;
            }
        }

        /**
         * Places the target a full stop distance (visible plus transition rows) past the current
         * top edge.
         */
        public void startNewSeq(int index) {
            stopAfter(index, getSymbolsToStop());
        }

        public void paint(G2D g) {
            // Rows are laid out at the widget height divided into equal slots. Offsets are scaled
            // by kh from symbol pixels to screen pixels.
            float visibleHeight = height() / getVisibleCount();           // visible size of the symbol
            float kh = visibleHeight / getSymbolHeight();                 // scaling factor

            float offset = getOffsetY() * kh;
            int transitionSymbols = getTransitionSymbols();
            int index = getIndex() - transitionSymbols;                   // include transition symbols above the visible area
            int count = getVisibleCount() + transitionSymbols * 2;        // and below it
            // shift of the row checked for hiding
            int hiddenShift = 0;

            // A positive offset exposes part of the row above. For example, with slot 100 and
            // offset 30, the offset becomes -70 and row i=0 draws index - 1 at y = -70.
            // hiddenShift makes row i map to visible row i - 1.
            if (offset > 0) {
                index--;
                count++;
                offset -= visibleHeight;
                hiddenShift = -1;
            } else if (offset < 0) {
                count++;
            }

            // Paint symbols sorted by their order
            if (SlotGame.config().isSymbolsOrdered()) {
                // In ordered mode symbolIds has one entry per drawn row, at position i +
                // transitionSymbols. Hidden rows get null so the positions stay aligned.
                indexes.clear();
                symbolIds.clear();
                for (int i = -transitionSymbols, end = index + count; index < end; index++, i++) {
                    if (!isHidden(i + hiddenShift)) {
                        symbolIds.add(incut.apply(index));
                        indexes.add(i);
                    } else {
                        symbolIds.add(null);
                    }
                }
                // Only the rows that are not hidden are sorted, so the null placeholders are never
                // unboxed. Rows are painted from low to high symbol order, so higher orders end up
                // on top.
                Collections.sort(indexes, cmp);
                int size = indexes.size();
                for (int i = 0; i < size; i++) {
                    int symbolIndex = indexes.get(i);
                    int symbolId = symbolIds.get(symbolIndex + transitionSymbols);
                    paintSymbol(g, symbolId, symbolIndex, width(), visibleHeight, offset, visibleHeight);
                }
            } else {
                for (int i = -transitionSymbols, end = index + count; index < end; index++, i++) {
                    if (!isHidden(i + hiddenShift)) {
                        int symbolId = incut.apply(index);
                        Symbol symbol = getSymbols().get(symbolId);
                        // A symbol with its own layer for this reel is painted into that layer's
                        // cache between prepare and restore instead of into g.
                        CanvasPanel layer = symbol.getLayer(ReelWidget.this);
                        if (layer != null) {
                            layer.prepare(ReelWidget.this);
                            paintSymbol(layer.getCache(), symbolId, i, width(), visibleHeight, offset, visibleHeight);
                            layer.restore();
                        } else {
                            paintSymbol(g, symbolId, i, width(), visibleHeight, offset, visibleHeight);
                        }
                    }
                }
            }
        }

        protected void trackSymbols(int shift) {
            // Only real spinning reports symbols appearing and disappearing; tilts, rolls and
            // resets do not.
            if (state.getValue() != State.SPIN) {
                return;
            }

            // Moving a whole window or more replaces every row, so all old rows are hidden and all
            // new rows shown.
            if (shift >= visibles) {
                for (Integer symbolId : oldSymbols) {
                    fireEvent(new SymbolHiddenEvent(symbolId));
                }
                for (Integer symbolId : newSymbols) {
                    fireEvent(new SymbolShownEvent(symbolId));
                }
            } else {
                for (int i = 0; i < shift; i++) {
                    // For DOWN, new rows enter at the top and old rows leave at the bottom; for UP
                    // it is the reverse. Each step i pairs one entering row with one leaving row.
                    int iNewSymbols = dir == Dir.DOWN() ? shift - 1 - i : newSymbols.size() - shift + i;
                    int iOldSymbols = dir == Dir.DOWN() ? oldSymbols.size() - i - 1 : i;
                    if (!SlotGame.config().isCombinedSymbolsSupported()) {
                        fireEvent(new SymbolShownEvent(newSymbols.get(iNewSymbols)));
                        fireEvent(new SymbolHiddenEvent(oldSymbols.get(iOldSymbols)));
                    } else {
                        // Make sure that we are not adding the symbol by the shift, but by the group if any.
                        // If the previous or next symbols are of the same group we are not adding event.
                        Symbol newSymbol = getSymbols().get(newSymbols.get(iNewSymbols));
                        Symbol oldSymbol = getSymbols().get(oldSymbols.get(iOldSymbols));
                        Symbol nextNewSymbol = getSymbols().get(newSymbols.get(dir == Dir.DOWN() ? iNewSymbols + 1 : iNewSymbols - 1));
                        Symbol prevOldSymbol = getSymbols().get(oldSymbols.get(dir == Dir.DOWN() ? iOldSymbols - 1 : iOldSymbols + 1));
                        // The neighbour is taken one row further inside the window, which stays in
                        // range because shift < visibles. An event fires when the neighbour has
                        // the same id or a different payout id. It is skipped when the neighbour
                        // is another id with the same payout id.
                        if (newSymbol.getId() == nextNewSymbol.getId()
                                || newSymbol.getPayoutId() != nextNewSymbol.getPayoutId()) {
                            fireEvent(new SymbolShownEvent(newSymbol.getId()));
                        }
                        if (oldSymbol.getId() == prevOldSymbol.getId()
                                || oldSymbol.getPayoutId() != prevOldSymbol.getPayoutId()) {
                            fireEvent(new SymbolHiddenEvent(oldSymbol.getId()));
                        }
                    }
                }
            }
        }

        protected boolean isHidden(int i) {
            // The row numbers in hidden are visible rows, 0 at the top.
            return !hidden.isEmpty() && hidden.contains(i);
        }

        protected void paintSymbol(G2D g, int symbolId, int index, float width, float symbolHeight, float offset, float visibleHeight) {
            // With dynamic blur active, the blurred slice for the current level is drawn. During a
            // fade it is cross-faded with the previous level.
            if (reelsCfg.isDynamicBlur() && isCanBlur()) {
                if (blurFade < 1) {
                    float alpha = g.getState().getOpacity();
                    // When either level is below 2 the fade uses the steeper interpolator (factor
                    // 2.1) instead of the linear one.
                    Interpolator fadeInterpolator = Math.min(blurLevel, prevBlurLevel) < 2 ? blurFadeInterpL : blurFadeInterpH;
                    g.getState().setOpacity(fadeInterpolator.interpolate(blurFade) * alpha);
                    paintSymbol(g, getBlurredSlice(symbolId, blurLevel), index, width, symbolHeight, offset, visibleHeight);

                    // The previous level is drawn with the remaining weight; at blurFade 0.5 it
                    // gets half the current opacity.
                    g.getState().setOpacity((1 - blurFade) * alpha);
                    paintSymbol(g, getBlurredSlice(symbolId, prevBlurLevel), index, width, symbolHeight, offset, visibleHeight);

                    // Puts back the caller's opacity so later drawing is unaffected.
                    g.getState().setOpacity(alpha);
                } else {
                    paintSymbol(g, getBlurredSlice(symbolId, blurLevel), index, width, symbolHeight, offset, visibleHeight);
                }
            } else {
                paintSymbol(g, getSymbolSlice(symbolId), index, width, symbolHeight, offset, visibleHeight);
            }
        }

        protected void paintSymbol(G2D g, Slice slice, int index, float width, float symbolHeight, float offset, float visibleHeight) {
            Image img = slice.getImage();

            // not ready yet
            if (!img.isReady()) {
                return;
            }

            // Top of the row slot; row indexes can be negative or run past the visible rows.
            float dy = index * visibleHeight + offset;
            float dx = 0;
            float height = symbolHeight;

            Insets insets = slice.getInsets();
            // Insets are padding around the symbol content. Scaling maps the content to the slot
            // so the padding spills outside it. For example, a slice 120 high with 10 and 10
            // insets and a slot 50 high gives scaleY 0.5, dy minus 5 and height 60.
            if (!insets.isEmpty()) {
                float scaleX = width / (slice.width() - insets.width());
                float scaleY = symbolHeight / (slice.height() - insets.height());

                dy -= insets.top() * scaleY;
                dx = dx - insets.left() * scaleX;
                height += insets.height() * scaleY;
                width += insets.width() * scaleX;
            }

            // out of screen
            if ((dy <= -height) || (dy > height())) {
                return;
            }

            if (dy < 0) {
                // top
                float topCutH = img.height() * dy / height;

                float sx = 0;
                float sy = -topCutH;
                float sw = img.width();
                float sh = img.height() + topCutH;

                float dw = width;
                float dh = height + dy;

                if (dh > 0 && sh > 0) {
                    DrawUtils.drawImageSnapToPixel(g, img, dx, 0, dw, dh, sx, sy, sw, sh);
                }

            } else {
                // Rows crossing the bottom edge keep the upper part of the image, in proportion to
                // the part that is cut off below.
                float dyEnd = dy + height;
                if (dyEnd > height()) {
                    // bottom
                    float bottomCutH = dyEnd - height();

                    float sx = 0;
                    float sy = 0;
                    float sw = img.width();
                    float sh = img.height() - img.height() * bottomCutH / height;
                    float dw = width;
                    float dh = height - bottomCutH;

                    if (dh > 0 && sh > 0) {
                        DrawUtils.drawImageSnapToPixel(g, img, dx, dy, dw, dh, sx, sy, sw, sh);
                    }
                } else if (symbolHeight > 0) {

                    // full
                    DrawUtils.drawImageSnapToPixel(g, img, dx, dy, width, height, 0, 0, img.width(), img.height());
                }
            }
        }

        /**
         * Chooses the sequence behind each painter index so the reel can show a target stop,
         * replaced rows, adapter symbols or a spin-only sequence.
         */
        public class Incut {

            protected int count;
            protected int offset;
            /**
             * The stop range is from to from + count, and offset shifts lookups inside it to the
             * target. fakeFrom is the index where the spin started.
             */
            protected int from;
            protected int fakeFrom;

            /**
             * A negative value means no replacements; otherwise it is the index of replaced row 0.
             */
            protected int replaceFrom = -1;

            protected List<SeqAdapter> adapters = new ArrayList<>();

            /**
             * The first match wins: the stop range (newSequence if set), then replaced rows that
             * are not negative, then adapters, then the spin sequence, then sequence.
             */
            public int apply(int index) {

                if (count > 0 && index >= from && index < from + count) {
                    return Loop.get(index + offset, (newSequence != null) ? newSequence : sequence);
                }

                if (replaceFrom >= 0 && index >= replaceFrom && index < replaceFrom + getVisibleCount()
                        && replacedSymbols[index - replaceFrom] >= 0) {
                    return replacedSymbols[index - replaceFrom];
                }

                for (SeqAdapter adapter : adapters) {
                    Integer symbolId = adapter.getSymbol(index);
                    if (symbolId != null) {
                        return symbolId;
                    }
                }

                if (spinSequence != null) {
                    // The spin sequence is used only beyond the window shown at spin start plus
                    // one row, so the rows visible when spinning began do not change.
                    if (dir.isDown() ? (index < fakeFrom - 1) : (index > fakeFrom + visibles)) {
                        return Loop.get(index, spinSequence);
                    }
                }

                return Loop.get(index, sequence);
            }
        }

        /**
         * Compares drawn row positions by the order of the symbol stored for each in symbolIds.
         */
        public class IndexComparator implements Comparator<Integer> {

            @Override
            public int compare(Integer o1, Integer o2) {
                int transitionSymbols = getTransitionSymbols();
                int order1 = symbols.get(symbolIds.get(o1 + transitionSymbols)).getOrder();
                int order2 = symbols.get(symbolIds.get(o2 + transitionSymbols)).getOrder();
                return order1 < order2 ? -1 : (order1 == order2 ? 0 : 1);
            }
        }
    }

    // config
    protected ReelsConfiguration reelsCfg = SlotGame.config().getReelsConfig();

    // actions
    protected Animation spinAnimation = new Animation.Noop();
    protected Animation stopAnimation = new Animation.Noop();
    protected Animation rollAnimation = new Animation.Noop();

    /**
     * Drives blurFade toward 1 over the configured fade duration; it is only created when that
     * duration is positive.
     */
    protected CachedOne blurFadeAnimation = new CachedOne();
    protected Interpolator blurFadeInterpL = new Interpolator.Accelerate(2.1f).setReverse(true);
    protected Interpolator blurFadeInterpH = new Interpolator.Accelerate(1.0f).setReverse(true);

    // states
    protected int prevBlurLevel;
    protected int blurLevel;
    protected ObjectProperty<State> state = new ObjectProperty<>(State.IDLE);
    protected Dir dir = Dir.DOWN();
    protected float speed = 1;
    /**
     * At 1 no cross-fade is drawn.
     */
    protected float blurFade = 1;
    /**
     * Fractional resting offset in symbols, kept in (-1, 1) by setShift; getShift signs it by
     * direction.
     */
    protected float shift;

    // helpers
    protected int visibles = 3;
    /**
     * 0 means not yet measured; see getSymbolHeight.
     */
    protected int symbolHeight;
    /**
     * null falls back to the reels configuration.
     */
    protected Integer transitionSymbols;

    protected Painter painter = new Painter();
    protected ReelAnimator animator = new ReelAnimator(this);

    /**
     * Sequence shown while spinning, taken from fakeSequence at spin start and dropped by
     * applySequence.
     */
    protected List<Integer> spinSequence;
    protected List<Integer> hidden = new ArrayList<>();

    /**
     * Ids of replaced visible rows, -1 meaning not replaced; the array is reallocated whenever the
     * visible count is set.
     */
    private int replacedSymbols[] = new int[visibles];

    public ReelWidget() {
        // The fade animation exists only with dynamic blur and a positive fade duration; otherwise
        // blurFade stays 1 and level changes switch at once.
        if (reelsCfg.isDynamicBlur()) {
            if (reelsCfg.getBlur().getFadeDuration() > 0) {
                blurFadeAnimation.create(new Animation.Value() {
                    @Override
                    public void set(float v) {
                        blurFade = v;
                    }
                }).to(1).in(reelsCfg.getBlur().getFadeDuration());
            }
        }
    }

    @Override
    public void setup(JMObject<JMNode> config) {
        super.setup(config);
        // A "height" entry in the node config overrides the display height as the number of
        // visible rows.
        Integer height = config.getInt("height");
        setVisibleCount(height != null ? height : SlotGame.config().getDisplayHeight());
    }

    @Override
    public void spin(Dir dir, int startTiltDelayFactor, int anticipationTime) {
        // The spin sequence is fixed before the state changes, so fakeFrom records the index shown
        // when the spin starts.
        super.spin(dir, startTiltDelayFactor, anticipationTime);

        prepareSpinSequence();

        setState(State.START_TILT);
        setDir(dir);
        setSpeed(getRotationConfig().getSpeed());

        // The steps run in order: an optional delayed start tilt, an optional anticipation delay,
        // then blur on, SPIN, the START event and the ReelAnimator's spin.
        ImpatientSequence seq = new ImpatientSequence();

        if (getRotationConfig().getStartTiltSize() > 0) {
            // The tilt delay is scaled by the caller's factor.
            seq.add(new Delay(getRotationConfig().getStartTiltDelay() * startTiltDelayFactor));
            seq.add(animator.rollback(getRotationConfig().getStartTiltSize(), getRotationConfig().getStartTiltDuration()));
        }

        if (anticipationTime > 0) {
            seq.add(new Delay(anticipationTime));
        }

        seq.add(blurAction(true));
        seq.add(stateAction(State.SPIN));
        seq.add(fireEventAction(Type.START.getInstance()));
        seq.add(animator.spin());

        (spinAnimation = seq).start(getAnimator());
    }

    @Override
    public void stop(int index, int delay, boolean anticipate) {
        // Turns the flag into the configured anticipation time, or 0 to skip anticipation.
        stop(index, delay, anticipate
            ? getRotationConfig().getAnticipationTime() : 0);
    }

    /**
     * Stops the reel at given symbol index taking into account anticipation time.
     *
     * @param index              symbol index in the visible sequence
     * @param startAccelDelay    delay before the acceleration start
     * @param anticipationTimeMs anticipation time in ms
     */
    @Override
    public void stop(int index, int startAccelDelay, int anticipationTimeMs) {
        ReelsRotationConfig reelsRotationCfg = getRotationConfig();

        Sequence seq = new Sequence();

        ReelsTiltConfig endTilt;

        // with anticipation animation sequence
        if (anticipationTimeMs > 0 && reelsRotationCfg.getAnticipation().isSlowdownEnabled()) {
            Sequence anim = new Sequence();
            ReelsAnticipationConfig animationCfg = reelsRotationCfg.getAnticipation();
            float animSeqDist = animationCfg.getAnimSeqDistance();
            float rollDistance = getDistanceToStop();

            // A longer remaining distance is covered first at constant speed. For example, 5.25
            // symbols against a part distance of 3 at speed 10 symbols per second gives 2.25
            // symbols in 225 ms. That time is taken off the delay, and the whole 5.25 is treated
            // as the part distance.
            if (rollDistance > animSeqDist) {
                // Roll to near position before animation sequence starts
                float distance = rollDistance - animSeqDist;
                int duration = (int) (distance / reelsRotationCfg.getSpeed() * 1000);
                anim.add(animator.rollSymbols(distance, duration, Interpolator.LINEAR));
                startAccelDelay -= duration;
                animSeqDist = rollDistance;
            }

            // Add animation sequence parts
            for (ReelsAnticipationConfig.AnimPart animPart : animationCfg.getAnimSeq()) {
                // The blur level follows each part's speed as that part begins.
                anim.add(blurSpeedAction(animPart.getSpeed()));
                anim.add(animator.rollSymbols(animPart.getDistance(), animPart.getDuration(), animPart.getInterpolator()));
            }

            // The wait ends anticipationTimeMs before startAccelDelay, and is never negative.
            seq.addDelay(Math.max(0, startAccelDelay - anticipationTimeMs));
            seq.add(beforeStopAction());
            // Rolls to a position where the fractional part of the remaining distance and the
            // shift line up. For 5.25 symbols this target is 0.75 + shift.
            seq.add(animator.spinToClearpos(1 - (animSeqDist - (int) animSeqDist) + getShift()));
            // Runs only after the roll to the clear position, so stopAfter measures from the
            // reel's position at that moment.
            seq.add(setupPainterAction(index, animSeqDist));

            // avoid duplicated scatters at the edge of the incut
            if (reelsCfg.isForbidScattersDuplication()) {
                seq.add(prepareSequenceAction());
            }

            seq.add(anim);
            seq.add(animator.roll(animationCfg.getEndTilt()));

            endTilt = animationCfg.getEndTilt();

        } else {
            // rollToStopTime is the time needed for the final roll, so the delays below end it
            // close to startAccelDelay. For example, with 1000 ms and a roll of 400 ms the wait is
            // 600 ms.
            float rollToStopTime = getTimeToStop(anticipationTimeMs > 0);

            if (anticipationTimeMs > 0) {
                // The group lasts as long as the longer of the speed change and the remaining
                // anticipation time; the speed change is limited to the configured acceleration
                // duration.
                float anticipationTime = anticipationTimeMs - rollToStopTime;

                float timeToSlowdown = anticipationTimeMs - rollToStopTime;
                float slowdownTime = Math.max(0, Math.min(timeToSlowdown, reelsRotationCfg.getAnticipationAccDuration()));

                seq.addDelay(Math.max(0, startAccelDelay - anticipationTimeMs));
                seq.add(new Group(
                            animator.speedChange(
                                getSpeed() * reelsRotationCfg.getAnticipation().getStartSpeed(),
                                getSpeed() * reelsRotationCfg.getAnticipation().getEndSpeed(),
                                slowdownTime),
                            new Delay(anticipationTime)
                    ));
            } else {
                seq.addDelay(Math.max(0, startAccelDelay - rollToStopTime));
            }

            seq.add(beforeStopAction());
            // Reaches a clear position first, then rolls to the target with the configured end
            // tilt.
            seq.add(animator.spinToClearpos());
            seq.add(animator.spinToSymbol(index, reelsRotationCfg.getEndTiltSize(), reelsRotationCfg.getEndTiltSpeed()));

            endTilt = reelsRotationCfg.getEndTilt();
        }

        // end tilt
        seq.add(applySequenceAction());
        seq.add(blurAction(false));
        seq.add(stateAction(State.END_TILT));
        seq.add(fireEventAction(ReelRollBackEvent.getInstance()));

        if (endTilt != null && endTilt.getSize() > 0) {
            seq.add(animator.rollback(endTilt));
        }

        // finis'
        seq.add(resetPainterAction(index));
        seq.add(stateAction(State.IDLE));
        seq.add(fireEventAction(Type.STOP.getInstance()));

        // Ends any earlier stop sequence before replacing it.
        stopAnimation.stop();
        (stopAnimation = seq).start(getAnimator());
    }

    /**
     * Rolls the reel unless it is already spinning.
     */
    public void roll(float h, float speed, int mode) {
        // Ignored in every state except IDLE, including an ongoing roll.
        if (isSpinning()) {
            return;
        }

        (rollAnimation = new Sequence(
                stateAction(State.ROLL),
                animator.roll(h, speed, mode),
                stateAction(State.IDLE)
        )).start(getAnimator());
    }

    public void rollSymbols(float numSymbols, int durationMs) {
        // Converts symbols to pixels, passing zero speed and the duration as the third argument.
        roll(numSymbols * getSymbolHeight(), 0f, durationMs);
    }

    @Override
    public void cancel() {
        // Acts only while not IDLE. It stops every animation and returns to the shift offset at
        // the current index without a tilt, then fires STOP directly.
        if (!isSpinning()) {
            return;
        }

        cancelAnimation();
        clearReplacements();
        setCanBlur(false);
        painter.reset();
        setState(State.IDLE);

        fireEvent(Type.STOP.getInstance());
    }

    @Override
    public void quickStop(int index) {
        // The configured flag picks a stop with a final tilt over an immediate stop.
        if (getRotationConfig().isForceEndTilt()) {
            stopWithTilt(index);
        } else {
            forceStop(index);
        }
    }

    protected void stopWithTilt(int index) {
        // Ignored when idle or when already tilting back.
        if (!isSpinning() || getState() == State.END_TILT) {
            return;
        }

        // A stop during the start tilt first does what the skipped spin start would have done:
        // blur on and START fired.
        if (getState() == State.START_TILT) {
            setCanBlur(true);
            fireEvent(Type.START.getInstance());
        }

        // The state is set before animations are cancelled, so a repeated quick stop returns at
        // the check above.
        setState(State.END_TILT);

        cancelAnimation();

        ReelsRotationConfig reelsRotationCfg = getRotationConfig();

        Sequence seq = new Sequence();

        // The natural mode rolls to the target as a normal stop would. The other mode jumps there
        // and then offsets by the tilt size, so the tilt back ends on the target.
        if (SlotGame.config().getReelsConfig().isNaturalQuickStop()) {
            seq.add(animator.spinToClearpos());
            seq.add(animator.spinToSymbol(index, reelsRotationCfg.getEndTiltSize(), reelsRotationCfg.getEndTiltSpeed()));
            seq.add(applySequenceAction());
        } else {
            seq.add(applySequenceAction());
            seq.add(resetPainterAction(index));
            seq.add(animator.roll(getSymbolHeight() * reelsRotationCfg.getEndTiltSize(), 0, 0));
        }

        seq.add(blurAction(false));
        seq.add(fireEventAction(ReelQuickStopEvent.getInstance()));
        seq.add(animator.rollback(reelsRotationCfg.getEndTiltSize(), reelsRotationCfg.getEndTiltDuration(), reelsRotationCfg.getEndTiltInterp()));
        seq.add(resetPainterAction(index));
        seq.add(stateAction(State.IDLE));
        seq.add(fireEventAction(Type.STOP.getInstance()));

        stopAnimation = seq;
        seq.start(getAnimator());
    }

    protected void forceStop(int index) {
        applySequence();
        cancel(index);
    }

    protected void cancelAnimation() {
        rollAnimation.stop();
        spinAnimation.stop();
        stopAnimation.stop();
        blurFadeAnimation.stop();
    }

    @Override
    public void replaceSymbol(int rowIndex, int symbolId) {
        // Rows outside the visible range are ignored.
        if (rowIndex < 0 || rowIndex >= getVisibleCount()) {
            return;
        }
        // Each call re-anchors all replacements at the current index, so earlier replaced rows
        // move with it.
        painter.incut.replaceFrom = painter.getIndex();
        replacedSymbols[rowIndex] = symbolId;
    }

    public void clearReplacements() {
        Arrays.fill(replacedSymbols, -1);
        painter.incut.replaceFrom = -1;
    }

    @Override
    public void hideSymbol(int row) {
        if (!hidden.contains(row)) {
            hidden.add(row);
        }
    }

    @Override
    public void showSymbol(int row) {
        // Boxing makes remove drop the row value rather than the element at that position.
        hidden.remove(Integer.valueOf(row));
    }

    @Override
    public void showAllSymbols() {
        hidden.clear();
    }

    @Override
    public void setIndex(int index) {
        // Also resets the offset, the stop range, the adapters and the replacements.
        painter.reset(index);
    }

    public int getIndex() {
        return painter.getIndex();
    }

    @Override
    public boolean isSpinning() {
        return getState() != State.IDLE;
    }

    @Override
    public int getVisibleCount() {
        return visibles;
    }

    @Override
    public void setVisibleCount(int count) {
        if (visibles != count) {
            visibles = count;
        }
        // The array is reallocated and cleared even when the count is unchanged.
        replacedSymbols = new int[count];
        clearReplacements();
    }

    public float getShift() {
        // Positive for DOWN and negated for UP, matching the sign roll applies.
        return getDir().isDown() ? shift : -shift;
    }

    public void setShift(float value) {
        // to prevent floating point errors in comparison
        this.shift = (MathUtils.round(value * S_AC) / (float) S_AC) % 1;
    }

    protected void prepareSpinSequence() {
        List<Integer> fakeSeq = this.fakeSequence;
        if ((spinSequence = fakeSeq) != null) {
            // The start index bounds where Incut.apply and prepareSequenceAction may use the spin
            // sequence.
            painter.incut.fakeFrom = painter.index;
        }
    }

    @Override
    public void applySequence() {
        super.applySequence();
        // After the sequence is applied, Incut.apply falls back to the real sequence everywhere.
        spinSequence = null;
    }

    public void setTransitionSymbols(Integer count) {
        this.transitionSymbols = count;
    }

    public int getTransitionSymbols() {
        return transitionSymbols != null ? transitionSymbols
            : SlotGame.config().getReelsConfig().getTransitionSymbols();
    }

    protected int getSymbolsToStop() {
        // Visible rows plus transition rows on both sides; 3 visible and 1 transition gives 5.
        return getVisibleCount() + getTransitionSymbols() * 2;
    }

    protected float getDistanceToStop() {
        // The signed shift is added, so the reel comes to rest at the shift offset.
        return getSymbolsToStop() + getShift();
    }

    @Override
    public int getTimeToStop(boolean anticipation, boolean endTilt) {
        float distanceToStop = getDistanceToStop();
        float timeToStop;

        ReelsRotationConfig reelsRotationCfg = getRotationConfig();

        if (anticipation && reelsRotationCfg.getAnticipation().isSlowdownEnabled()) {
            ReelsAnticipationConfig animationCfg = reelsRotationCfg.getAnticipation();
            timeToStop = 0;
            // Parts are walked from the last back, because the last part ends at the stop. Parts
            // fully inside the distance add their whole duration, and the part that crosses the
            // start adds a partial one.
            for (int i = animationCfg.getAnimSeq().size() - 1; i >= 0; i--) {
                ReelsAnticipationConfig.AnimPart animPart = animationCfg.getAnimSeq().get(i);

                float animDistance = animPart.getDistance();
                timeToStop += (distanceToStop >= animDistance) ?
                    animPart.getDuration() : animPart.getDuration(distanceToStop);
                distanceToStop -= animDistance;

                // The distance has been used up inside the parts, so no constant-speed roll is
                // needed.
                if (distanceToStop <= 0) { // point of tangency
                    break;
                }
            }
            if (distanceToStop > 0) {
                // What remains before the first part rolls at the configured speed. For example,
                // 2.25 symbols at 10 per second adds 225 ms.
                timeToStop += distanceToStop / reelsRotationCfg.getSpeed() * 1000;
            }

            if (endTilt && animationCfg.getEndTilt().getSize() > 0) {
                timeToStop += ReelAnimator.getDuration() / animationCfg.getEndTilt().getSpeed() * animationCfg.getEndTilt().getSize();
            }

        } else {
            // Time grows linearly with distance at the rotation speed. Anticipation divides it by
            // the end speed factor, so a slower end takes longer.
            timeToStop = (ReelAnimator.getDuration() / reelsRotationCfg.getSpeed()) * distanceToStop;

            if (anticipation) {
                timeToStop = timeToStop / reelsRotationCfg.getAnticipation().getEndSpeed();
            }

            if (endTilt && reelsRotationCfg.getEndTiltSize() > 0) {
                timeToStop += (ReelAnimator.getDuration() / reelsRotationCfg.getEndTiltSpeed()) * reelsRotationCfg.getEndTiltSize();
            }
        }

        // The result is truncated to whole milliseconds.
        return (int) timeToStop;
    }

    protected int getSymbolWidth() {
        // Symbol width without its insets, measured on symbol 0.
        Slice slice = getSymbolSlice(0); // keep first symbol as reference
        Insets insets = slice.getInsets();
        return (int) (slice.width() - (insets != null ? insets.width() : 0));
    }

    protected int getSymbolHeight() {
        // Measured once from symbol 0 without its insets; invalidateSymbolHeight clears this cache
        // and the animator's copy.
        if (symbolHeight == 0) {
            Slice slice = getSymbolSlice(0); // keep first symbol as reference
            Insets insets = slice.getInsets();
            symbolHeight = (int) (slice.height() - (insets != null ? insets.height() : 0));
        }
        return symbolHeight;
    }

    public void invalidateSymbolHeight() {
        symbolHeight = 0;
        animator.symbolHeight = 0;
    }

    public ObjectProperty<State> getStateProperty() {
        return state;
    }

    public State getState() {
        return state.getValue();
    }

    protected void setState(State value) {
        state.setValue(value);
    }

    public float getSpeed() {
        return speed;
    }

    protected void setSpeed(float speed) {
        this.speed = speed;

        // The blur level is kept in step with every speed change.
        setBlurSpeed(speed);
    }

    protected void setBlurSpeed(float speed) {
        // blur
        if (reelsCfg.isDynamicBlur()) {
            int level = reelsCfg.getBlur().getLevel(speed);
            // On a level change the old level is kept for the cross-fade and the fade is
            // restarted.
            if (level != blurLevel) {
                prevBlurLevel = blurLevel;
                blurLevel = level;
                if (reelsCfg.getBlur().getFadeDuration() > 0) {
                    blurFadeAnimation.start();
                }
            }
        }
    }

    public Dir getDir() {
        return dir;
    }

    protected void setDir(Dir dir) {
        // Only vertical directions are accepted.
        if (!dir.isVertical()) {
            throw new IllegalArgumentException("Illegal spinning direction [" + dir + "]");
        }
        this.dir = dir;
    }

    /**
     * Action wrappers defer a call until its place in an animation sequence, so it runs against
     * the state at that moment, not when the sequence was built.
     */
    protected Action stateAction(final State state) {
        return new Action() {
            @Override
            public void run() {
                setState(state);
            }
        };
    }

    protected Action blurAction(final boolean value) {
        return new Action() {
            @Override
            public void run() {
                setCanBlur(value);
            }
        };
    }

    protected Action blurSpeedAction(final float value) {
        return new Action() {
            @Override
            public void run() {
                setBlurSpeed(value);
            }
        };
    }

    protected Action fireEventAction(final Event evt) {
        return new Action() {
            @Override
            public void run() {
                fireEvent(evt);
            }
        };
    }

    protected Action applySequenceAction() {
        return new Action() {
            @Override
            public void run() {
                applySequence();
            }
        };
    }

    protected Action setupPainterAction(final int index, final float length) {
        return new Action() {
            @Override
            public void run() {
                painter.stopAfter(index, length);
            }
        };
    }

    protected Action resetPainterAction(final int index) {
        return new Action() {
            @Override
            public void run() {
                painter.reset(index);
            }
        };
    }

    protected Action prepareSequenceAction() {
        return new Action() {
            @Override
            public void run() {
                // Takes the edge row of the stop range in the travel direction (the last row for
                // DOWN, the first for UP) and the row just past it.
                int i = getDir().isDown() ? painter.incut.from + painter.incut.count - 1 : painter.incut.from;
                int di = getDir().isDown() ? 1 : -1;
                int iNext = i + di;
                int symbolCurr = painter.incut.apply(i);
                int symbolNext = painter.incut.apply(iNext);

                // Only identical neighbours that are scatters are adjusted.
                if (symbolCurr != symbolNext) {
                    return;
                }
                int payoutId = SlotUtils.getSymbolPayoutId(symbolNext);
                if (!SlotUtils.isScatter(payoutId)) {
                    return;
                }
                int symbolNextNext = painter.incut.apply(iNext + di);
                int adjust = -di;
                // Walks against the travel direction, over the spin or real sequence, until it
                // finds a symbol that differs from both the edge row and the row after the
                // neighbour.
                while (symbolNext == symbolCurr || symbolNext == symbolNextNext) {
                    iNext += adjust;
                    if (spinSequence != null && ((dir.isDown())
                        ? (iNext < painter.incut.fakeFrom - 1)
                        : (iNext > painter.incut.fakeFrom + visibles))) {
                        symbolNext = Loop.get(iNext, spinSequence);
                    } else {
                        symbolNext = Loop.get(iNext, sequence);
                    }
                }
                // The adapter replaces only the neighbour row outside the stop range; replaced
                // rows and the stop range still take priority over it.
                painter.addSeqAdapter(new SeqAdapter.ReplaceSymbol(i + di, symbolNext));
            }
        };
    }

    protected Action beforeStopAction() {
        return new Action() {
            @Override
            public void run() {
                // Ends the open-ended spin so the stop sequence drives the reel from here on.
                spinAnimation.stop();
                // on very first stop call cancel start tilt
                if (getState() == State.START_TILT) {
                    setCanBlur(true);
                    setState(State.SPIN);
                    fireEvent(Type.START.getInstance());
                }
            }
        };
    }

    @Override
    protected void paintSymbols(G2D g) {
        painter.paint(g);
    }

    @Override
    public Float getAspectRatio() {
        if (super.getAspectRatio() == null) {
            // Computed once from the symbol size. For a 100x80 symbol and 3 rows the ratio is
            // 100/240.
            setAspectRatio(getSymbolWidth() / ((float) getSymbolHeight() * getVisibleCount()));
        }
        return super.getAspectRatio();
    }

    @Override
    protected float computePrefHeight(float width) {
        // -1 means no width constraint, so the height is the natural height of all visible rows.
        if (width == -1) {
            return getSymbolHeight() * getVisibleCount();
        }
        return width / getAspectRatio();
    }

    @Override
    protected float computePrefWidth(float height) {
        // -1 means no height constraint, so the width is the natural symbol width.
        if (height == -1) {
            return getSymbolWidth();
        }
        return height * getAspectRatio();
    }

    /**
     * IDLE is the only state in which isSpinning is false. ROLL marks a standalone roll, and the
     * tilt states cover the start and end tilts.
     */
    public enum State {
        IDLE, START_TILT, END_TILT, SPIN, ROLL
    }

}
