// Stand-in for DSBridge's DWebView (not served): a WebView; the code only implements its FileChooser interface.
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class DWebView extends WebView {
    public DWebView(Context context) {
        super(context);
    }

    /** The file-chooser entry points of older WebViews, beside WebChromeClient.onShowFileChooser. */
    public interface FileChooser {
        void openFileChooser(ValueCallback valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }
}
