package unnamed;

/** 权限申请的结果回调。 */
public interface PermissionResultCallback {
}
