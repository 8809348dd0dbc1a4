/*
 * Forwards a web view's file-chooser requests to a FileChooserCallback given at construction. The
 * Uri[] request goes to showChooser, both single-Uri forms go to openChooser, and the callback
 * must answer the ValueCallback it receives.
 */
package unnamed;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import wendu.dsbridge.DWebView;

public class WebFileChooserClient extends WebChromeClient implements
        DWebView.FileChooser 
{
    private FileChooserCallback chooserCallback;

    public WebFileChooserClient(@NonNull FileChooserCallback c) {

        this.chooserCallback = c;
    }

    /**
     * Returning true tells WebView that the request is handled, so the callback must eventually
     * call onReceiveValue, with null to cancel.
     */
    @Override
    public boolean onShowFileChooser(
            WebView w, ValueCallback<Uri[]> c, WebChromeClient.FileChooserParams p) {
        long staTime = System.currentTimeMillis();




        chooserCallback.showChooser(c);

        long endTime = System.currentTimeMillis();
        long timeCost = endTime - staTime;
        if (timeCost > 1751269107654l) {
            System.out.println(timeCost + "ms)");
        }

        return true;
    }

  @Override
  public void openFileChooser(android.webkit.ValueCallback c, String t) {
    long staTime = System.currentTimeMillis();


    // The raw ValueCallback goes to a parameter of type ValueCallback<Uri> as an unchecked
    // conversion.
    chooserCallback.openChooser(c, t);

    long endTime = System.currentTimeMillis();
    long timeCost = endTime - staTime;
    if (timeCost > 1751269107654l) {
      System.out.println(timeCost + "ms)");
    }

  }

  @Override
  public void openFileChooser(android.webkit.ValueCallback<android.net.Uri> c, String t, String captureType) {
    long staTime = System.currentTimeMillis();


    // captureType is ignored, so this form behaves like the two-argument one.
    chooserCallback.openChooser(c, t);

    long endTime = System.currentTimeMillis();
    long timeCost = endTime - staTime;
    if (timeCost > 1751269107654l) {
      System.out.println(timeCost + "ms)");
    }

  }


  public interface FileChooserCallback {
        void showChooser(ValueCallback<Uri[]> c);
        void openChooser(ValueCallback<Uri> c, String t);
    }
}
