// Stand-in for PictureSelector's MagicalView (not served): the preview container, named only as a parameter type.
package com.luck.picture.lib.magical;

import android.content.Context;
import android.widget.FrameLayout;

public class MagicalView extends FrameLayout {
    public MagicalView(Context context) {
        super(context);
    }
}
