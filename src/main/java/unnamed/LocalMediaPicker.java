/*
 * Declares one deprecated method that takes a context and a LocalMedia list and returns its result
 * through a Callback2.
 */
package unnamed;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * 本地媒体或图片加载器
 */
@Deprecated
public interface LocalMediaPicker {
    public void pickMedia(Context context, ArrayList<LocalMedia> mediaList, Callback2<ArrayList<LocalMedia>> callback);
}
