package unnamed;

import static unnamed.Preconditions.checkNotNull;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.math.ElementTypesAreNonnullByDefault;

import java.math.RoundingMode;

/**
 * Used to {@link #roundToDouble round} values of a type to double with a given {@link
 * RoundingMode}.
 */
@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ToDoubleRounder<X extends Number & Comparable<X>> {
  public abstract double toDouble(X x);

  public abstract X toX(double d, RoundingMode mode);

  public abstract X minus(X a, X b);

  public abstract int sign(X x);

  /**
   * Returns the {@code double} value closest to {@code x} using the given rounding mode.
   *
   * @throws ArithmeticException if {@code mode} is {@link RoundingMode#UNNECESSARY} and {@code x}
   *     is outside the range of {@code double}
   */
  public final double roundToDouble(X x, RoundingMode mode) {
    checkNotNull(x, "x");
    checkNotNull(mode, "mode");
    double roundArbitrarily = toDouble(x);
    if (Double.isInfinite(roundArbitrarily)) {
      switch (mode) {
        case DOWN:
        case HALF_EVEN:
        case HALF_DOWN:
        case HALF_UP:
          return sign(x) * Double.MAX_VALUE;
        case FLOOR:
          return (roundArbitrarily == Double.POSITIVE_INFINITY) ? Double.MAX_VALUE : roundArbitrarily;
        case CEILING:
          return (roundArbitrarily != Double.POSITIVE_INFINITY) ? -Double.MAX_VALUE : roundArbitrarily;
        case UP:
          return roundArbitrarily;
        case UNNECESSARY:
          throw new ArithmeticException(x + " cannot be represented precisely as a double");
      }
    }
    X roundArbitraryTruncated = toX(roundArbitrarily, RoundingMode.UNNECESSARY);
    int cmpXToRoundArbitrary = x.compareTo(roundArbitraryTruncated);
    switch (mode) {
      case UNNECESSARY:
        RoundingChecks.checkNoRounding(cmpXToRoundArbitrary == 0);
        return roundArbitrarily;
      case FLOOR:
        return (cmpXToRoundArbitrary >= 0) ? roundArbitrarily : DoubleUtils.nextDown(roundArbitrarily);
      case CEILING:
        return (cmpXToRoundArbitrary <= 0) ? roundArbitrarily : Math.nextUp(roundArbitrarily);
      case DOWN:
        if (sign(x) >= 0) {
          return (cmpXToRoundArbitrary >= 0) ? roundArbitrarily : DoubleUtils.nextDown(roundArbitrarily);
        }
        return (cmpXToRoundArbitrary <= 0) ? roundArbitrarily : Math.nextUp(roundArbitrarily);
      case UP:
        if (sign(x) >= 0) {
          return (cmpXToRoundArbitrary <= 0) ? roundArbitrarily : Math.nextUp(roundArbitrarily);
        }
        return (cmpXToRoundArbitrary >= 0) ? roundArbitrarily : DoubleUtils.nextDown(roundArbitrarily);
    }
    // the half modes: find the neighbouring doubles below and above x and pick the closer one
    X roundFloor, roundCeiling;
    double roundFloorDouble, roundCeilingDouble;
    if (cmpXToRoundArbitrary >= 0) {
      // the arbitrary rounding is x's floor
      roundFloor = roundArbitraryTruncated;
      roundFloorDouble = roundArbitrarily;
      roundCeilingDouble = Math.nextUp(roundArbitrarily);
      if (roundCeilingDouble == Double.POSITIVE_INFINITY) {
        // no finite double above the floor
        return roundFloorDouble;
      }
      roundCeiling = toX(roundCeilingDouble, RoundingMode.CEILING);
    } else {
      // the arbitrary rounding is x's ceiling
      roundCeiling = roundArbitraryTruncated;
      roundCeilingDouble = roundArbitrarily;
      roundFloorDouble = DoubleUtils.nextDown(roundArbitrarily);
      if (roundFloorDouble == Double.NEGATIVE_INFINITY) {
        // no finite double below the ceiling
        return roundCeilingDouble;
      }
      roundFloor = toX(roundFloorDouble, RoundingMode.FLOOR);
    }
    X roundFloorDiff, roundCeilingDiff;
    roundFloorDiff = minus(x, roundFloor);
    roundCeilingDiff = minus(roundCeiling, x);
    int cmpFloorDiffToCeilingDiff = roundFloorDiff.compareTo(roundCeilingDiff);
    if (cmpFloorDiffToCeilingDiff < 0) { // closer to floor
      return roundFloorDouble;
    } else if (cmpFloorDiffToCeilingDiff > 0) { // closer to ceiling
      return roundCeilingDouble;
    }
    // halfway between floor and ceiling, so round according to mode
    switch (mode) {
      case HALF_EVEN:
        long rawRoundFloor = Double.doubleToRawLongBits(roundFloorDouble);
        return ((rawRoundFloor & 1L) == 0L) ? roundFloorDouble : roundCeilingDouble;
      case HALF_DOWN:
        return (sign(x) >= 0) ? roundFloorDouble : roundCeilingDouble;
      case HALF_UP:
        return (sign(x) >= 0) ? roundCeilingDouble : roundFloorDouble;
      default:
        throw new AssertionError("impossible");
    }
  }
}
