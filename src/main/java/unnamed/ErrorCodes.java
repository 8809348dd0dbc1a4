/*
 * Holds integer status codes and message strings as public constants for other classes to read.
 * The class has no methods. Five codes are positive and one is negative. Each message is built
 * once, when the class is first initialized.
 */
package unnamed;

public class ErrorCodes{
    public static final int ERROR_CODE_503 = 503;
      public static final int ERROR_CODE_701 = 701;
      public static final int ERROR_CODE_507 = 507;
      public static final int ERROR_CODE_506 = 506;
      public static final int ERROR_CODE_515 = 515;
      /**
       * This is the only negative code here.
       */
      public static final int ERROR_CODE_NEGATIVE_500 = -500;
      
     /**
      * Each message is the result of StringDecoder.decode, evaluated once in declaration order
      * during class initialization.
      */
     public static final String  MESSAGE_A = StringDecoder.decode("")
   ,MESSAGE_B = StringDecoder.decode("")
   ,MESSAGE_C = StringDecoder.decode("")
   ,MESSAGE_D = StringDecoder.decode("")
   ,MESSAGE_E = StringDecoder.decode("")
   ,MESSAGE_F = StringDecoder.decode("")
   ,MESSAGE_G = StringDecoder.decode("")
   ,MESSAGE_H = StringDecoder.decode("")
   ,MESSAGE_I = StringDecoder.decode("")
   ,MESSAGE_J = StringDecoder.decode("")
   ,MESSAGE_K = StringDecoder.decode("")
   ,MESSAGE_L = StringDecoder.decode("")
   ,MESSAGE_M = StringDecoder.decode("")
   ,MESSAGE_N = StringDecoder.decode("")
   ,MESSAGE_O = StringDecoder.decode("")
   ,MESSAGE_P = StringDecoder.decode("")
   ,MESSAGE_Q = StringDecoder.decode("")
   ,MESSAGE_R = StringDecoder.decode("")
   ,MESSAGE_S = StringDecoder.decode("")
   ,MESSAGE_T = StringDecoder.decode("")
   ,MESSAGE_U = StringDecoder.decode("")
   ,MESSAGE_V = StringDecoder.decode("")
   ,MESSAGE_W = StringDecoder.decode("");
}
