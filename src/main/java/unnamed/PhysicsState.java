/*
 * Holds a jbox2d position vector, created once in the constructor, plus separate x and y offsets.
 */
package unnamed;

import org.jbox2d.common.Vec2;

    public class PhysicsState {

        public final Vec2 position;
        public float offsetX;
        public float offsetY;

        public PhysicsState() {
            this.position = new Vec2();
        }
    }
