package unnamed;

import org.jbox2d.dynamics.joints.JointType;

public class JointRecord
{
	public boolean collideConnected;
	public Object userData;
	public JointType jointType;

	public JointBody bodyA;
	public JointBody bodyB;

	public JointRecord(JointType jointType)
	{
		this.jointType = jointType;
		this.userData = null;
		this.bodyA = null;
		this.bodyB = null;
		this.collideConnected = false;
	}
}
