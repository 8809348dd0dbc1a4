/*
 * Geometry helpers for RectF and for flat point arrays stored as x,y pairs. They give a rect's
 * centre, the axis-aligned bounds of points, the lengths of a quad's first two edges, and a rect's
 * four corners in that array form.
 */
package unnamed;

import android.graphics.RectF;

public class RectUtils {
    public static float[] getCenter(RectF rect){
        return new float[]{rect.centerX(),rect.centerY()};
    }

    /**
     *     获取四边形的外界矩形, points 格式： {x1,y1,x2,y2,x3,y3,x4,y4}。
     */
    public static RectF boundingRect(float[] points){
        // The rect starts inverted, so the first point sets every edge. With fewer than two
        // values, sort turns it into (-inf, -inf, +inf, +inf).
        RectF result = new RectF(Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY,
                Float.NEGATIVE_INFINITY);
        // i walks the odd indexes, so points[i-1] is x and points[i] is y; a trailing unpaired
        // value is ignored.
        for (int i =1 ;i<points.length;i+=2){
            // 坐标保留一位小数
            float x = Math.round(points[i-1] * 10.0F) / 10.0F;
            // Example: 3.14 becomes round(31.4)=31, which is 3.1; 2.25 becomes round(22.5)=23,
            // which is 2.3.
            float y = Math.round(points[i] * 10.0F) / 10.0F;
            result.left = Math.min(result.left,x);
            result.top = Math.min(result.top,y);
            result.right = Math.max(result.right,x);
            result.bottom = Math.max(result.bottom,y);
        }
        result.sort();
        return result;
    }

    /**
     *    返回四边形前两条边的长度。  points 格式： {x1,y1,x2,y2,x3,y3,x4,y4}
     */
    public static float[] segmentLengths(float[] points){
        // Needs at least six values: edge one runs from point 1 to 2, edge two from 2 to 3.
        // Example: {0,0,3,0,3,4} gives {3,4}.
        float length1 = (float) Math.sqrt(Math.pow(points[0] - points[2],2)
                +
                Math.pow(points[1] - points[3],2));
        float length2 = (float) Math.sqrt(Math.pow(points[2] - points[4],2)
                +
                Math.pow(points[3] - points[5],2));
        return new float[]{length1,length2};
    }

    public static float[] toCornerPoints(RectF rect){
        // Corners come top-left, top-right, bottom-right, bottom-left, so segmentLengths on this
        // array returns width and then height.
        return new float[]{
                rect.left,rect.top,
                rect.right,rect.top,
                rect.right,rect.bottom,
                rect.left,rect.bottom
        };
    }
}
