/*
 * Holds motion-blur settings read from configuration: symbol ids to skip, a fade duration, and an
 * ordered list of blur levels, each with a minimum speed. setup replaces a list only when its key
 * is present and otherwise keeps current values as defaults, so repeated calls overlay each other.
 * getLevel maps a speed to a 1-based level number by scanning from the last level back to the
 * first.
 */
package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.common.Point2D;
import com.bralevo.ngm.uicore.project.JMM;
import com.bralevo.utils.Configurable;

import java.util.ArrayList;
import java.util.List;

public class BlurConfig implements Configurable<JMObject<JMNode>> {

    private List<Integer> skipSymbols = new ArrayList<>();
    private int fadeDuration;
    private List<BlurLevel> levels = new ArrayList<>();

    @Override
    public void setup(JMObject<JMNode> model) {
        // Only a present key clears and refills the list; without it, earlier ids remain.
        if (model.contains("skip_symbols")) {
            skipSymbols.clear();
            JMM.intCollection(model.get("skip_symbols"), skipSymbols);
        }
        // The current value serves as the default, so a missing key leaves it unchanged.
        setFadeDuration(model.getInt("fade_duration", fadeDuration));
        JMArray<JMNode> levels = JMHelper.asArray(model.get("levels"));
        if (!JMHelper.isNull(levels)) {
            this.levels.clear();
            for(JMNode node : levels) {
                JMObject<JMNode> levelObject = JMHelper.asObject(node);
                // A non-object element stops parsing, so any levels after it are dropped.
                if (JMHelper.isNull(levelObject)) {
                    break;
                }
                BlurLevel level = new BlurLevel();
                level.setup(levelObject);
                this.levels.add(level);
            }
        }
    }

    public List<Integer> getSkipSymbols() {
        return skipSymbols;
    }

    public void setSkipSymbols(List<Integer> skipSymbols) {
        this.skipSymbols = skipSymbols;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public List<BlurLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<BlurLevel> levels) {
        this.levels = levels;
    }

    /**
     * Returns the 1-based number of the highest-indexed level whose from_speed the speed reaches,
     * or 0 if none. With from_speed 0.5, 1.0 and 2.0, a speed of 1.5 fails index 2, matches index
     * 1 and returns 2; a speed of 0.2 returns 0.
     */
    public int getLevel(float speed) {
        for (int i = levels.size() - 1; i >= 0; i--) {
            if (speed >= levels.get(i).getFromSpeed()) {
                return i + 1;
            }
        }
        return 0;
    }

    public static class BlurLevel implements Configurable<JMObject<JMNode>> {

        private float fromSpeed;
        private int length;
        /**
         * Angle defaults to 90 and is kept when the model has no "angle" key.
         */
        private float angle = 90;
        protected IPoint2D offset = new Point2D(0.5f, 0.5f);

        @Override
        public void setup(JMObject<JMNode> model) {
            setFromSpeed(model.getFloat("from_speed", fromSpeed));
            setLength(model.getInt("length", length));
            setAngle(model.getFloat("angle", angle));
            JMM.point2D(model.get("offset"), offset);
        }

        /**
         * Copies values from another level; the offset object is shared by reference, not
         * duplicated.
         */
        public void setup(BlurLevel level) {
            setFromSpeed(level.getFromSpeed());
            setLength(level.getLength());
            setAngle(level.getAngle());
            setOffset(level.getOffset());
        }

        public float getFromSpeed() {
            return fromSpeed;
        }

        public void setFromSpeed(float fromSpeed) {
            this.fromSpeed = fromSpeed;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public IPoint2D getOffset() {
            return offset;
        }

        public void setOffset(IPoint2D offset) {
            this.offset = offset;
        }

        /**
         * Two levels are equal when speed, length, angle and offset all match; floats are compared
         * exactly.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || !(obj instanceof BlurLevel)) {
                return false;
            }
            BlurLevel blurLevel = (BlurLevel) obj;
            return fromSpeed == blurLevel.fromSpeed
                    && length == blurLevel.length
                    && angle == blurLevel.angle
                    && offset.equals(blurLevel.offset);
        }
    }
}
