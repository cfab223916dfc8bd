/*
 * Builds the Animation objects that move a ReelWidget's painter: an endless spin, snaps to a
 * symbol boundary, a spin to a stop index, speed ramps, rollbacks and rolls. Most of them animate
 * an absolute pixel value into a RollTarget, which passes each change to painter.roll. Durations
 * scale from DURATION, the time one symbol height takes at reel speed 1, divided by
 * reel.getSpeed().
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.games.common4.slot.model.config.ReelsTiltConfig;
import com.bralevo.ngm.games.common4.slot.utils.SpeedInterpConverted;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.utils.MathUtils;
import com.bralevo.utils.concurrent.Handler;

/**
 * Reel item animation - provides methods for Reel item transformation
 */
public class ReelAnimator {

    /**
     * Milliseconds per symbol height at speed 1, so a duration here is this times a symbol count
     * over a speed.
     */
    private static final float DURATION = 1000; //1 sec.

    protected final ReelWidget reel;
    protected final ReelWidget.Painter painter;
    protected float symbolHeight;

    public ReelAnimator(ReelWidget reel) {
        this.reel = reel;
        this.painter = reel.painter;
    }

    protected float getSymbolHeight() {
        // Zero marks the height as not yet read, so a reel reporting zero is asked again on each
        // call.
        if (symbolHeight == 0) symbolHeight = reel.getSymbolHeight();
        return symbolHeight;
    }

    public Animation spin() {
        return new Animation() {
            
            float offset;
            float prevTime;
            
            @Override
            protected void init(float start, float finish) {
                super.init(start);
                // Pixels per ms at speed 1: a 200 px symbol gives 0.2, so at speed 2 a 16 ms frame
                // rolls 6.4 px.
                offset = getSymbolHeight() / getDuration();
                prevTime = _start;
            }
            
            @Override
            protected float apply(float t) {
                float dist = offset * reel.getSpeed() * (t - prevTime);
                painter.roll(dist);
                prevTime = t;
                // Progress is reported as 1 on each frame; the distance comes from elapsed time,
                // with reel.getSpeed() read every frame so a speedChange takes effect at once.
                return 1;
            }
            
            @Override
            public String toString() {
                return this.getClass().getName();
            }
        };
    }

    public Animation spinToClearpos() {
        return new Animation.One(new Animation.Value() {
            @Override
            public void set(float y) {
                painter.setOffsetY(y);
            }
        }) {
            @Override
            protected void init(float start, float finish) {
                init(start);
            }

            @Override
            protected void init(float start) {
                super.init(start);
                float h = getSymbolHeight();
                // An offset that rounds to zero is already on a boundary, so the animation is
                // cancelled instead of run.
                if (MathUtils.round(painter.getOffsetY()) == 0) {
                    _canceled = true;
                } else {
                    // When the offset lies in the spin direction, the target becomes one symbol
                    // height ahead; otherwise _to keeps its value. With h 200, direction down and
                    // offset 50, it runs to 200 over 150 px, taking 0.75 of DURATION over speed.
                    if (reel.getDir().isDown() ? painter.getOffsetY() > 0 : painter.getOffsetY() < 0) {
                        to(reel.getDir().isDown() ? h : -h);
                    }
                    float dist = Math.abs(_to - painter.getOffsetY());
                    float duration = getDuration() / reel.getSpeed() * (dist / h);
                    from(painter.getOffsetY()).to(_to).in(duration);
                }
            }
        };
    }

    public Animation spinToClearpos(final float newStopIndex) {

        return new Animation.One(new RollTarget()) {
            @Override
            protected void init(float start, float finish) {
                init(start);
            }

            @Override
            protected void init(float start) {
                super.init(start);
                if (painter.getOffsetY() == newStopIndex) {
                    _canceled = true;
                    return;
                }

                float hs = getSymbolHeight();
                // Pixel position of the stop index within one symbol: 3.25 with a 200 px symbol
                // gives 50; a fraction of -0.25 gives -50, wrapped to 150.
                float symbolDist = newStopIndex % 1 * hs;
                if (symbolDist < 0) {
                    symbolDist += hs;
                }
                int mul = reel.getDir().isUp() ? -1 : 1;
                // Distance from the current offset along the direction, wrapped into [0, hs):
                // offset 80 downward with symbolDist 50 gives -30, wrapped to 170.
                float dist = symbolDist - painter.getOffsetY() * mul;
                if (dist < 0) {
                    dist += hs;
                } else if (dist >= hs) {
                    dist -= hs;
                }
                float duration = getDuration() / reel.getSpeed() * (dist / hs);
                // Runs from 0 because RollTarget passes changes to the painter, so only the
                // distance matters.
                from(0).to(dist).in(duration);
            }
        };
    }

    /**
     * The first step rolls the remaining distance to stopIndex at constant speed; when
     * speedSymbols is non-zero a second step rolls that many more symbols with ease-out, taking
     * DURATION / acceleration per symbol.
     */
    public Animation spinToSymbol(final int stopIndex, float speedSymbols, final float acceleration) {
        Animation.Sequence result = new Animation.Sequence(
                new Animation.One(new RollTarget() {
                    @Override
                    public void init(Animation sender, float start) {
                        //this method is called at animation start, but not reel start!
                        painter.startNewSeq(stopIndex);
                        // Distance and duration are computed here, after
                        // painter.startNewSeq(stopIndex), rather than when the sequence is built;
                        // 3 symbols at speed 2 last 1500 ms.
                        float distSymbols = reel.getDistanceToStop();
                        float dist = distSymbols * getSymbolHeight();
                        float dur = getDuration() / reel.getSpeed() * distSymbols;
                        Animation.One anim = (Animation.One) sender;
                        anim.to(dist).in(dur);
                    }
                })
        );
        if (speedSymbols != 0) {
            result.add(new Animation.One(new RollTarget())
                    .to(speedSymbols * getSymbolHeight())
                    .in(getDuration() / acceleration * speedSymbols)
                    .easeOut());
        }
        return result;
    }

    /**
     * Animates the reel's speed itself; acceleration serves as the duration in ms.
     */
    public Animation speedChange(float fromSpeed, float toSpeed, float acceleration) {
        return new Animation.One(new Animation.Value() {
            @Override
            public void set(float value) {
                reel.setSpeed(value);
            }
        }).from(fromSpeed).to(toSpeed).in(acceleration);
    }

    public Animation rollback(float size, int duration) {
        return rollback(size, duration, Interpolator.EASE_OUT);
    }

    public Animation rollback(ReelsTiltConfig cfg) {
        return rollback(cfg.getSize(), cfg.getDuration(), cfg.getInterpolator());
    }

    /**
     * A zero size gives a no-op; otherwise it rolls size symbol heights, with each value negated
     * so the painter moves the opposite way to roll.
     */
    public Animation rollback(float size, int duration, Interpolator interp) {
        if (size == 0) {
            return new Animation.Noop();
        }
        return new Animation.One(new RollTarget() {
            @Override
            public void set(float y) {
                super.set(-y);
            }
        }) {
            @Override
            protected void init(float start, float finish) {
                super.init(start);
            }
        }.using(interp).to(getSymbolHeight() * size).in(duration);
    }

    public Animation roll(ReelsTiltConfig cfg) {
        if (cfg.getSize() == 0) {
            return new Animation.Noop();
        }
        // Duration is size over speed in DURATION units: 0.5 symbols at speed 2 take 250 ms.
        return rollSymbols(cfg.getSize(), (int) (cfg.getSize() / cfg.getSpeed() * getDuration()), Interpolator.EASE_OUT);
    }

    public Animation roll(float sizeSymbols, float from, int duration) {
        return roll(sizeSymbols, from, duration, Interpolator.LINEAR);
    }

    public Animation roll(float size, int duration, Interpolator interp) {
        return roll(size, 0, duration, interp);
    }

    public Animation rollSymbols(float sizeSymbols, int duration, Interpolator interp) {
        return roll(sizeSymbols * getSymbolHeight(), 0, duration, interp);
    }

    public Animation roll(float distablePixels, float from, int duration, Interpolator interp) {
        final Animation.One result = new Animation.One(new RollTarget()).to(distablePixels).in(duration).using(interp);
        // With a distance interpolator, each progress update passes its last speed to the reel as
        // blur speed.
        if (interp instanceof SpeedInterpConverted.DistanceInterpolator) {
            final SpeedInterpConverted.DistanceInterpolator distInterp = (SpeedInterpConverted.DistanceInterpolator) interp;
            result.progress(new Handler<Float>() {
                @Override
                public void handle(Float event) {
                    reel.setBlurSpeed(distInterp.getLastSpeed());
                }
            });
        }
        return result;
    }

    /**
     * Turns absolute animated values into changes for painter.roll; prev starts at 0, so a first
     * value of y rolls by the full y.
     */
    protected class RollTarget extends Animation.Value {
        protected float prev;

        @Override
        public void set(float y) {
            painter.roll((y - prev));
            prev = y;
        }
    }

    public static float getDuration() {
        return DURATION;
    }
}
