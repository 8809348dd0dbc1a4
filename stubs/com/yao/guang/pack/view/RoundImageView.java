// Stand-in for the ad SDK's rounded image view (com.yao.guang.pack.view.RoundImageView): an ImageView clipped
// to a circle or to rounded corners (in px).
package com.yao.guang.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private boolean autoCircle;
    private final float[] radii = new float[8];
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoCircle(boolean autoCircle) {
        this.autoCircle = autoCircle;
        invalidate();
    }

    public void setCusCorner(int corner) {
        setCusCorner(corner, corner, corner, corner);
    }

    public void setCusCorner(int topLeft, int bottomRight, int topRight, int bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (autoCircle) {
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
