/*
 * Contract for checking and requesting runtime permissions for a Fragment, reporting results
 * through a callback.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface PermissionHandler {
  void requestPermissions(Fragment fragment,
                          String[] permissions,
                          PermissionResultCallback callback);

  boolean hasPermissions(Fragment fragment, String[] permissions);
}
