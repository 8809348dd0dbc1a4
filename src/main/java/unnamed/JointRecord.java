/*
 * Public-field record of a JBox2D joint's type, its two bodies, user data and collide-connected
 * flag; the constructor sets only the type and leaves the rest null or false.
 */
package unnamed;

import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.joints.JointType;

public class JointRecord
{
	public boolean collideConnected;
	public Object userData;
	public JointType jointType;

	public Body bodyA;
	public Body bodyB;

	public JointRecord(JointType jointType)
	{
		this.jointType = jointType;
		this.userData = null;
		this.bodyA = null;
		this.bodyB = null;
		this.collideConnected = false;
	}
}
