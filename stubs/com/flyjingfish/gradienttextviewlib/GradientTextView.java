// Stand-in for the GradientTextView library (not served): a TextView whose text is painted with a left-to-right
// gradient of the colours given.
package com.flyjingfish.gradienttextviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientTextView extends AppCompatTextView {
    private int[] gradientColors;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGradientColors(int[] colors) {
        gradientColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientColors != null && gradientColors.length > 1 && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, gradientColors, null, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
