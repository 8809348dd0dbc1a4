/*
 * Single-method contract for requesting an ad for a position and code id.
 */
package unnamed;

import android.content.Context;

public interface AdRequestCallback {
   void requestAd(Context context, String positionId, String codeId, AdCallback2 callback);
}
