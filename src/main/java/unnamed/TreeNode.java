/*
 * Binary tree node holding JointBody data, NodeMeta info and two child links, all starting null.
 */
package unnamed;

public class TreeNode {
    public JointBody data;
    public NodeMeta info;
    public TreeNode left;
    public TreeNode right;

    public TreeNode() {
        data = null;
        info = null;
        left = null;
        right = null;
    }
}
