// Stand-in for the ngm.uicore game engine (not in the repository): one particle of a SpriteParticles emitter:
// it moves from its start by its speed and angle, pulled by gravity and forces, and dies after its lifetime.
package com.bralevo.ngm.uicore.widget.custom.spriteparticles;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.uicore.common.IPoint2D;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.binding.properties.BooleanProperty;

public class SpriteParticle {

    /** What a particle shows; "weight" makes it more likely to be picked. */
    public static class Texture extends Widget {
        private int weight = 1, baseWeight = 1;

        @Override
        public void setup(JMObject<JMNode> config) {
            super.setup(config);
            if (config.contains("weight")) baseWeight = config.getInt("weight", baseWeight);
            weight = baseWeight;
        }

        public int getWeight() { return weight; }

        public void invalidateWeight() { weight = baseWeight; }
    }

    public static final Texture DUMMY = new Texture();

    private final BooleanProperty dead = new BooleanProperty(true);
    private int lifetime, startFrame;
    private float age, x, y, vx, vy, gravityX, gravityY, rotate, scale = 1, opacity = 1, angle, speed;
    private Texture texture = DUMMY;

    public void setLifetime(int lifetime) { this.lifetime = lifetime; }

    public void setInitPosition(IPoint2D p) {
        x = p.x();
        y = p.y();
    }

    public void setInitAngle(float degrees) { angle = degrees; }

    public void setInitSpeed(float speed) { this.speed = speed; }

    public void setInitRotate(float rotate) { this.rotate = rotate; }

    public void setInitScale(float scale) { this.scale = scale; }

    public void setInitOpacity(float opacity) { this.opacity = opacity; }

    public void setInitGravity(float gx, float gy) {
        gravityX = gx;
        gravityY = gy;
    }

    public void setInitStartFrame(int frame) { startFrame = frame; }

    public void setTexture(Texture texture) { this.texture = texture; }

    public Texture getTexture() { return texture; }

    /** Starts the particle's life from its init values. */
    public void prepare() {
        double r = Math.toRadians(angle);
        vx = (float) Math.cos(r) * speed;
        vy = (float) -Math.sin(r) * speed;
        age = 0;
        dead.setValue(false);
    }

    public void update(float dt) {
        if (isDead()) return;
        age += dt;
        vx += gravityX * dt / 1000f;
        vy += gravityY * dt / 1000f;
        x += vx * dt;
        y += vy * dt;
        if (age >= lifetime) dead.setValue(true);
    }

    public void addVxy(float dvx, float dvy) {
        vx += dvx;
        vy += dvy;
    }

    public void cleanup() {
        dead.setValue(true);
        age = 0;
    }

    public BooleanProperty deadProperty() { return dead; }

    public boolean isDead() { return dead.getValue(); }

    public float getCurrentX() { return x; }

    public float getCurrentY() { return y; }

    public float getAge() { return age; }

    public float getRotate() { return rotate; }

    public float getScale() { return scale; }

    public float getOpacity() { return opacity; }

    public int getStartFrame() { return startFrame; }
}
