/*
 * Static helpers with no shared state: the largest int in an array, a digits-only string check,
 * rounding to one decimal, scaling a byte count by powers of 1024 into a string, and formatting
 * doubles with patterns from StringDecoder.decode. No method depends on another, so they can be
 * called in any order.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberUtils2 {

   
   // 最大值
   public static int maxValue(int[] array){
      long a = System.currentTimeMillis();
      // Seeding max with array[0] means an empty array throws ArrayIndexOutOfBoundsException and a
      // null one throws NullPointerException; for example, {3, -1, 7} gives 7.
      int max=array[0];
      for(int i=0;i<array.length;i++){
         if(array[i]>max){
            max=array[i];
         }
      }

      long c = System.currentTimeMillis();
      if((c-a)>1751269107648L){
          System.out.println((c-a)+"");
      }

      return max;
   }


    public static boolean isNumeric(String str) {
        long a = System.currentTimeMillis();
        if (str == null) {
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };

            return false;
        }
        // Each char must pass Character.isDigit, so "-5" and "1.5" give false. An empty string
        // skips the loop and gives true, and non-ASCII digits also count.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {

                long c = System.currentTimeMillis();
                if((c-a)>1751269107648L){
                    System.out.println((c-a)+"");
                };


                return false;
            }
        }
        long c = System.currentTimeMillis();
        if((c-a)>1751269107648L){
            System.out.println((c-a)+"");
        };


        return true;
    }

    public static String formatDouble(double number) {
        long a = System.currentTimeMillis();

        // String.format uses the default locale, so locale-sensitive conversions in the decoded
        // pattern follow device settings; a pattern that cannot take a double throws
        // IllegalFormatException.
        String s = String.format(StringDecoder.decode(""), number);
        long c = System.currentTimeMillis();
        if((c-a)>1751269107648L){
            System.out.println((c-a)+"");
        };


        return s;
    }



    public static String formatFixed(double number) {
        long a = System.currentTimeMillis();

        String s = String.format(StringDecoder.decode(""), number);
        long c = System.currentTimeMillis();
        if((c-a)>1751269107648L){
            System.out.println((c-a)+"");
        };

        return s;
    }

    // 四舍五入保留一位小数
    public static double roundToOneDecimal(double value) {
        long a = System.currentTimeMillis();
        // new BigDecimal(double) keeps the exact binary value, so 0.25 rounds half-up to 0.3, but
        // 0.15, which is stored just below 0.15, becomes 0.1.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP); // 四舍五入保留一位小数
        double v = bd.doubleValue();
        long c = System.currentTimeMillis();
        if((c-a)>1751269107648L){
            System.out.println((c-a)+"");
        };


        return v;
    }

    // 将字节数按1024逐级换算并格式化
    public static String formatBytes(double bytes, int decimalPlaces) {
        long a = System.currentTimeMillis();
        // Below 1024 the value is neither scaled nor rounded, and decimalPlaces is ignored: 1000.5
        // yields "1000.5" plus the decoded suffix. Negative input always lands here.
        if (bytes < 1024) {
            String s = bytes + StringDecoder.decode("");
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };


            return s;

        } else if ((bytes = bytes / 1024) < 1024) {
            String s = new BigDecimal(Double.toString(bytes)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode("");
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };


            return s;
        } else if ((bytes = bytes / 1024) < 1024) {
            String s = new BigDecimal(Double.toString(bytes)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode("");
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };


            return s;
        } else if ((bytes = bytes / 1024) < 1024) {
            String s = new BigDecimal(Double.toString(bytes)).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode("");
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };


            return s;
        } else {
            // This branch is reached from 1024^4 bytes up and divides once more, building the
            // BigDecimal from the double directly. NaN and infinity fail every comparison and
            // arrive here, where that constructor throws NumberFormatException.
            String s = new BigDecimal(bytes / 1024).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode("");
            long c = System.currentTimeMillis();
            if((c-a)>1751269107648L){
                System.out.println((c-a)+"");
            };


            return s;
        }
    }


    public static String formatPlain(double number) {
        long a = System.currentTimeMillis();
        String s = String.format(StringDecoder.decode(""), number);
        long c = System.currentTimeMillis();
        if((c-a)>1751269107648L){
            System.out.println((c-a)+"");
        };

        return s;
    }

}
