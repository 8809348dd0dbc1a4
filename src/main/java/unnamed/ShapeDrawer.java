/*
 * Abstract drawing surface for jbox2d geometry. Subclasses supply the basic draws; this class adds
 * a bit set of flags and conversions through the ViewTransform held in draw. Each flag constant is
 * a distinct power of two, so appendFlags, clearFlags and setFlags combine them with OR, AND-NOT
 * and plain assignment. The conversion helpers either write into a vector passed in or allocate a
 * new Vec2. The no-argument constructor leaves draw null, so every method that uses it throws
 * NullPointerException until setDraw or the other constructor supplies one.
 */
package unnamed;

import org.jbox2d.common.Transform;
import org.jbox2d.common.Vec2;

public abstract class ShapeDrawer {
   public static final int SHAPE_FLAG = 2;
   public static final int PARTICLE_FLAG = 64;
   public static final int PAIR_FLAG = 16;
   public static final int AABB_FLAG = 8;
   public static final int CONTROLLER_FLAG = 128;
   public static final int JOINT_FLAG = 4;
   public static final int CENTER_OF_MASS_FLAG = 32;
   public int flags = 0;
   public ViewTransform draw;

   public ShapeDrawer() {
      this((ViewTransform)null);
   }

   /**
    * Despite its name it draws nothing; it only hands both points to draw.transform.
    */
   public void drawSegment(Vec2 p1, Vec2 p2) {
      this.draw.transform(p1, p2);
   }

   public void appendFlags(int flag) {
      this.flags |= flag;
   }

   public void setDraw(ViewTransform newDraw) {
      this.draw = newDraw;
   }

   public void drawCircle(float x, float y, float radius) {
      this.draw.setView(x, y, radius);
   }

   public void drawLine(Vec2 p1, Vec2 p2) {
      this.draw.inverseTransform(p1, p2);
   }

   public void drawPoint(float x, float y, Vec2 point) {
      point.set(x, y);
      this.draw.inverseTransform(point, point);
   }

   public abstract void drawTransform(Transform transform);

   public abstract void drawPolygon(Vec2[] vertices, int count, DrawColor color);

   public abstract void drawSolidPolygon(Vec2[] centers, float radius, PointColor[] colors, int count);

   public abstract void drawCircleOutline(Vec2 center, float radius, DrawColor color);

   /**
    * The default ignores axis and draws only the outline.
    */
   public void drawSolidCircle(Vec2 center, float radius, Vec2 axis, DrawColor color) {
      this.drawCircleOutline(center, radius, color);
   }

   public abstract void drawSolidCircleAxis(Vec2 center, float radius, Vec2 axis, DrawColor color);

   public void drawPolyline(Vec2[] vertices, int count, DrawColor color) {
      // A single vertex gives a zero-length segment to itself, and a count of 0 draws nothing.
      // Count 2 gives the segment 0-1; count 3 gives 0-1, 1-2 and the closing 2-0.
      if (count == 1) {
         this.drawSegmentOutline(vertices[0], vertices[0], color);
      } else {
         for(int i = 0; i < count - 1; ++i) {
            Vec2 v1 = vertices[i];
            Vec2 v2 = vertices[i + 1];
            this.drawSegmentOutline(v1, v2, color);
         }

         if (count > 2) {
            this.drawSegmentOutline(vertices[count - 1], vertices[0], color);
         }

      }
   }

   public abstract void drawSegmentOutline(Vec2 p1, Vec2 p2, DrawColor color);

   public abstract void drawPolygonShape(Vec2[] centers, float radius, PointColor[] colors, int count);

   public abstract void drawAxes(Vec2 center, float radius, DrawColor color);

   public void drawString(Vec2 pos, String s, DrawColor color) {
      this.drawStringAt(pos.x, pos.y, s, color);
   }

   public abstract void drawStringAt(float x, float y, String s, DrawColor color);

   public int getFlags() {
      return this.flags;
   }

   public Vec2 transformPoint(Vec2 p) {
      Vec2 temp = new Vec2();
      this.draw.transform(p, temp);
      return temp;
   }

   public void endFrame() {
   }

   public ViewTransform getDraw() {
      return this.draw;
   }

   public Vec2 createVec(float x, float y) {
      Vec2 temp = new Vec2(x, y);
      this.draw.inverseTransform(temp, temp);
      return temp;
   }

   public void setFlags(int f) {
      this.flags = f;
   }

   /**
    * Clears only the given bits: SHAPE_FLAG|AABB_FLAG is 10, and clearFlags(AABB_FLAG) leaves 2.
    */
   public void clearFlags(int f) {
      this.flags &= ~f;
   }

   public Vec2 inverseTransformPoint(Vec2 p) {
      Vec2 temp = new Vec2();
      this.draw.inverseTransform(p, temp);
      return temp;
   }

   public Vec2 createTransformedVec(float x, float y) {
      Vec2 temp = new Vec2(x, y);
      this.draw.transform(temp, temp);
      return temp;
   }

   public void transformInto(float x, float y, Vec2 dest) {
      dest.set(x, y);
      this.draw.transform(dest, dest);
   }

   public ShapeDrawer(ViewTransform newDraw) {
      this.draw = newDraw;
   }
}
