/*
 * Turns a change of speed over time into a sampled distance table, so an animation can move at a
 * varying speed. convert integrates the interpolated speed curve at a fixed sample rate into
 * cumulative distances. The returned DistanceInterpolator maps normalized time to normalized
 * distance, maps distance back to time, and records the speed at the most recently sampled time.
 */
package com.bralevo.ngm.games.common4.slot.utils;

import com.bralevo.ngm.uicore.animation.Interpolator;
import com.bralevo.utils.MathUtils;

import java.util.Arrays;

public class SpeedInterpConverted {

    /** Sampling rate: number of steps per second of duration. */
    private int fps;

    public SpeedInterpConverted() {
        this(30);
    }

    public SpeedInterpConverted(int fps) {
        this.fps = fps;
    }

    public DistanceInterpolator convert(float startSpeed, float endSpeed, int duration, Interpolator interpolator) {
        final float dSpeed = endSpeed - startSpeed;
        // Duration is in milliseconds: 30 fps over 500 ms gives ceil(15) = 15 steps, each 1/15 of
        // the time and about 0.0333 s long. A zero duration gives no steps and an empty
        // interpolator.
        final int stepsCount = MathUtils.iceil(fps * (float)duration / 1000f);
        if (stepsCount == 0) {
            return new DistanceInterpolator(new float[0], new float[0]);
        }

        final float step = 1f / stepsCount;
        final float timeStep = (float)duration * step / 1000f;
        float time = 0;
        final float[] pos = new float[stepsCount];
        final float[] speeds = new float[stepsCount];
        float lastSpeed = startSpeed;
        float distance = 0f;
        for (int i = 0; i < stepsCount; i++) {
            if (i == stepsCount - 1) {
                // Pins the last sample to exactly 1, so rounding from repeated additions cannot
                // leave the curve short of its end.
                time = 1;
            } else {
                time += step;
            }
            // Each step advances at the speed reached at the end of the previous step, so the
            // first step uses startSpeed. speeds[i] records the speed used for that step.
            distance += timeStep * lastSpeed;
            pos[i] = distance;
            speeds[i] = lastSpeed;
            lastSpeed = startSpeed + dSpeed * interpolator.interpolate(time);
        }
        return new DistanceInterpolator(pos, speeds);
    }


    public static class DistanceInterpolator extends Interpolator {

        private float[] pos;
        private float[] speeds;
        private float step;
        private float lastSpeed;

        public DistanceInterpolator(float[] pos, float[] speeds) {
            this.pos = pos;
            this.speeds = speeds;
            if (pos.length != 0) {
                this.step = 1f / pos.length;
            }
        }

        /**
         * Interpolates value from 0 to 1 for distance
         * @param t value from 0 to 1 for time
         * @return distance normalized from 0 to 1
         */
        @Override
        public float interpolateForward(float t) {
            if (pos.length == 0) {
                // With no samples the mapping is linear.
                return t;
            }
            float step = t / this.step;
            // Picks the sample interval. With 15 samples, t 0.5 gives 7.5, so i is 7 and dStep is
            // 0.5, interpolating between pos[6] and pos[7]. t 1 gives i 15 and returns the end.
            int i = (int)step;
            if (i == pos.length) {
                lastSpeed = speeds[speeds.length - 1];
                return 1f;
            }
            float dStep = step - (float)i;
            float speedStart = i == 0 ? 0f : speeds[i - 1];
            float speedEnd = speeds[i];
            // Sets lastSpeed as a side effect, so getLastSpeed reflects the most recent call.
            lastSpeed = speedStart + (speedEnd - speedStart) * dStep;
            float distanceStart = i == 0 ? 0f : pos[i - 1];
            float distanceEnd = pos[i];
            return (distanceStart + (distanceEnd - distanceStart) * dStep) / getDistance();
        }

        public float getDistance() {
            return pos.length == 0 ? 0f : pos[pos.length - 1];
        }

        /**
         * With reverse, distance is measured from the end and the resulting progress is mirrored.
         */
        public float getProgress(float distance, boolean reverse) {
            if (reverse) {
                return 1f - getProgress(getDistance() - distance);
            }
            return getProgress(distance);
        }

        /**
         * Converts value from 0 to getDistance() to 0..1 progress.
         */
        public float getProgress(float distance) {
            if (distance <= 0) {
                return 0f;
            }
            if (distance >= getDistance()) {
                return 1f;
            }
            // binarySearch needs pos ascending, which holds while the sampled speeds are positive.
            // A miss yields the insertion point, and progress is that interval index plus the
            // fraction covered within it, times step.
            int index = Arrays.binarySearch(pos, distance);
            if (index < 0) {
                index = -index - 1;
                float prevDistance = index == 0 ? 0f : pos[index - 1];
                return ((float)index + (distance - prevDistance) / (pos[index] - prevDistance)) * step;
            }
            return pos[index] / getDistance();
        }

        public float getLastSpeed() {
            return lastSpeed;
        }
    }
}
