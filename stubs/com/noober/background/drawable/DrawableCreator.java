// Stand-in for BackgroundLibrary's DrawableCreator (not served): builds the rounded, solid, gradient or stroked
// shape drawable the code describes.
package com.noober.background.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {

    public static class Builder {
        private float cornersRadius;
        private Integer solidColor;
        private int[] gradientColors;
        private int strokeColor;
        private float strokeWidth;

        public Builder setCornersRadius(float cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public Builder setGradientColor(int startColor, int endColor) {
            this.gradientColors = new int[]{startColor, endColor};
            return this;
        }

        public Builder setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Drawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornersRadius);
            if (gradientColors != null) {
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                drawable.setColors(gradientColors);
            } else if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            if (strokeWidth > 0) {
                drawable.setStroke(Math.round(strokeWidth), strokeColor);
            }
            return drawable;
        }
    }
}
