/*
 * Asks the platform media scanner to scan one file path: constructing it connects,
 * onMediaScannerConnected requests the scan, and onScanCompleted disconnects and notifies the
 * optional callback.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient{

    public interface ScanCallback{
        void onScanned();
    }

    private final MediaScannerConnection connection;
    private final String path;
    private ScanCallback callback;

    public MediaScanHelper(Context context, String filePath){
        path = filePath;
        connection = new MediaScannerConnection(context.getApplicationContext(),  this);
        connection.connect();
    }

    public MediaScanHelper(Context context, String filePath, ScanCallback scanCallback){
        this.callback = scanCallback;
        path = filePath;
        connection = new MediaScannerConnection(context.getApplicationContext(),  this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected(){
        // An empty or null path requests no scan, so onScanCompleted, the disconnect and the
        // callback do not follow.
        if (!TextUtils.isEmpty(path))connection.scanFile(path,null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri){
        // The connection is released before the callback runs.
        connection.disconnect();
        if (callback!=null)callback.onScanned();
    }
}
