/*
 * Callbacks for preview scaling, touch-state, release and reset, plus view changes carrying a
 * MagicalView and a flag.
 */
package unnamed;

import com.luck.picture.lib.magical.MagicalView;

public interface PreviewCallback {

    void onScale(float f);

    void onViewChanged(MagicalView view, boolean isAble);

    void onTouchStateChanged(boolean state);

    void onRelease();

    void onReset();

}
