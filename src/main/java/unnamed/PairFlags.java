/*
 * Holds three mutable ints defaulting to level 1, mask 0xffff and offset 0; copyFrom overwrites
 * all three.
 */
package unnamed;

public class PairFlags {
   public int level;
   public int mask;
   public int offset;

   public PairFlags() {
      this.level = 1;
      this.mask = 0xffff;
      this.offset = 0;
   }

   public void copyFrom(PairFlags other) {
      this.level = other.level;
      this.mask = other.mask;
      this.offset = other.offset;
   }
}
