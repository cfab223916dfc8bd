/*
 * Maps a win amount to a tick-up duration and a matching progress curve. After the base parses the
 * range thresholds, the last one is split off as maxWin. getWinDuration finds the range of a win
 * and interpolates between the durations of the neighbouring thresholds, logarithmically in the
 * top band. It then rounds up to whole thousands or snaps to a cue point. getTickupInterpolator
 * turns the same durations and thresholds into breakpoints, so the shown amount reaches each
 * threshold at that threshold's duration.
 */
package com.bralevo.ngm.games.common4.uacu.model.config;

import com.bralevo.ngm.games.common4.slot.model.config.JmmWinRangeResolver;
import com.bralevo.ngm.games.common4.slot.model.config.WinRange;
import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.utils.MathUtils;

import java.util.List;

public class UACUWinRangeResolver extends JmmWinRangeResolver {

    protected WinRange maxWin;
    protected List<Integer> durations;
    protected List<Integer> cuePoints;

    @Override
    public void setRangesConfig(List<String> ranges) {
        super.setRangesConfig(ranges);
        // The highest range becomes maxWin and is removed, so ranges keeps one entry fewer than
        // configured; a single configured range leaves ranges empty.
        if (!this.ranges.isEmpty()) {
            maxWin = this.ranges.remove(this.ranges.size() - 1);
        }
    }

    public int getWinDuration(long win) {
        if (getDurations() == null || getDurations().isEmpty()) {
            return 0;
        }
        int rangeIndex = getWinRange(win);
        // A range index of zero or below gives no tick-up time.
        if (rangeIndex <= 0) {
            return 0;
        }
        int rangeId = rangeIndex - 1;
        // An index one past the kept ranges marks the top band, whose upper bound is maxWin or the
        // win itself, whichever is larger.
        boolean topOver = (rangeId == ranges.size());
        long topValue = topOver ?
                Math.max(maxWin.getValue(), win) :
                ranges.get(rangeId).getValue();
        long middleValue = rangeIndex > 1 ?
                ranges.get(rangeIndex - 2).getValue() :
                0;
        // Durations must have an entry at rangeId, and at rangeIndex - 2 when rangeIndex is above
        // 1.
        long topDurationValue = getDurations().get(rangeId);
        long bottomDurationValue = (rangeIndex > 1) ?
                getDurations().get(rangeIndex - 2) :
                0;

        float duration;
        if (topOver) {
            // The top band grows logarithmically. With bottom 2000, top 5000, lower bound 100,
            // upper bound 1100 and a win of 600, the ratio is ln 501 / ln 1001 ≈ 0.9, giving about
            // 4699.
            duration = (float) (bottomDurationValue + 1.0 * (topDurationValue - bottomDurationValue) * Math.log(win - middleValue + 1) / Math.log(topValue - middleValue + 1));
        } else {
            // Linear between thresholds, computed in long arithmetic, so the quotient is truncated
            // before being stored as a float. With bottom 1000, top 3000, bounds 100 and 500 and a
            // win of 300, the result is 1000 + 2000 × 200 / 400 = 2000.
            duration = bottomDurationValue + (topDurationValue - bottomDurationValue) * (win - middleValue) / (topValue - middleValue);
        }
        if (getCuePoints() == null || getCuePoints().isEmpty()) {
            // Without cue points, the duration is rounded up to a multiple of 1000: 2300 gives
            // 3000, and 2000 stays 2000.
            return MathUtils.iceil(duration / 1000.0f) * 1_000;
        }

        // Picks the first cue point not below the duration, or the last cue point when the
        // duration exceeds them all. With cue points 1000, 2500 and 4000, a duration of 2000 gives
        // 2500 and 5000 gives 4000.
        int cueIndex = 0;
        while (cueIndex < getCuePoints().size()) {
            if (duration > getCuePoints().get(cueIndex)) {
                cueIndex++;
            } else {
                break;
            }
        }
        return (cueIndex < getCuePoints().size()) ? getCuePoints().get(cueIndex) : getCuePoints().get(getCuePoints().size() - 1);
    }

    public Interpolator getTickupInterpolator(long win, int duration) {
        int j = 0;
        // Counts the leading durations shorter than the total; when there are none, the tick-up is
        // linear.
        while (j < getDurations().size() && getDurations().get(j) < duration) {
            j++;
        }
        if (j == 0) {
            return Interpolator.LINEAR;
        }

        float[] intervals = new float[j];
        float[] values = new float[j];

        for (int i = 0; i < intervals.length; i++) {
            // Breakpoint i sits at durations[i] as a fraction of the total time, and its value is
            // the threshold over the win. A total of 4000, durations 1000 and 2500, thresholds 50
            // and 200 and a win of 400 give times 0.25 and 0.625 and values 0.125 and 0.5.
            intervals[i] = 1.0f * getDurations().get(i) / duration;
            // Indices past the kept ranges use maxWin's value.
            long v = i < ranges.size() ? ranges.get(i).getValue() : maxWin.getValue();
            values[i] = (float) (1.0 * v / win);
        }

        return new TickupInterpolator(intervals, values);
    }

    /**
     * Piecewise curve through the points (intervals[i], values[i]), starting at (0, 0) and ending
     * at (1, 1); each segment is linear unless an interpolator is supplied for it.
     */
    public static class TickupInterpolator extends Interpolator {

        private float[] intervals;
        private float[] values;
        private Interpolator[] interps;

        public TickupInterpolator(float[] intervals, float[] values) {
            this(intervals, values, null);
        }

        public TickupInterpolator(float[] intervals, float[] values, Interpolator[] interps) {
            this.intervals = intervals;
            this.values = values;
            this.interps = interps;
            // Both arrays must be non-null and of equal length.
            if (intervals == null || values == null || intervals.length != values.length) {
                throw new IllegalArgumentException("[TickupInterpolator] invalid arguments specified");
            }
        }

        @Override
        public float interpolateForward(float fraction) {
            int i = 0;
            // Finds the first breakpoint at or beyond the fraction; that point and the one before
            // it, or the origin, bound the segment. With the breakpoints above and a fraction of
            // 0.5, i is 1, the local position is 0.25 / 0.375 ≈ 0.667, and the result is 0.125 +
            // 0.375 × 0.667 = 0.375.
            while (i < intervals.length && fraction > intervals[i]) {
                i++;
            }
            float ls = i == 0 ? 0 : intervals[i - 1];
            float lv = i == 0 ? 0 : values[i - 1];
            float rs = i == intervals.length ? 1 : intervals[i];
            float rv = i == values.length ? 1 : values[i];

            return lv + (rv - lv) * interp(i).interpolate((fraction - ls) / (rs - ls));
        }

        private Interpolator interp(int index) {
            // Segment 0 and any index past the supplied array use linear interpolation; any other
            // index i uses interps[i].
            return (interps != null && index > 0 && index < interps.length) ? interps[index] : Interpolator.LINEAR;
        }
    }

    public List<Integer> getDurations() {
        return durations;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public List<Integer> getCuePoints() {
        return cuePoints;
    }

    public void setCuePoints(List<Integer> cuePoints) {
        this.cuePoints = cuePoints;
    }

    public WinRange getMaxWin() {
        return maxWin;
    }

    public void setMaxWin(WinRange maxWin) {
        this.maxWin = maxWin;
    }
}
