/*
 * Holds setup values for a jbox2d motor joint, with zero offsets, unit force and torque limits and
 * a 0.3 correction factor by default.
 */
package unnamed;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.joints.JointType;

public class MotorJoint extends JointRecord {

    public final Vec2 linearOffset = new Vec2();

    // Angle of bodyB relative to bodyA
    public float angularOffset = 0.0f;

    public float maxForce = 1f;

    public float maxTorque = 1f;

    public float correctionFactor = 0.3f;

    public MotorJoint() {
        super(JointType.MOTOR);
    }

    public void initialize(JointBody b1, JointBody b2) {
        bodyA = b1;
        bodyB = b2;
        Vec2 xB = b2.getPosition();
        // Stores bodyB's current world position, expressed in bodyA's local frame, as the target
        // linear offset.
        bodyA.getLocalPoint(xB, linearOffset);

        float angleA = bodyA.getAngle();
        float angleB = bodyB.getAngle();
        angularOffset = angleB - angleA;
    }
}
