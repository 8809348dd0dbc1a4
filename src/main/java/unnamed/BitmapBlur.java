/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap object.
 * Each call builds its own RenderScript context, allocations and script, and the finally block
 * tears them down whether the blur succeeds or throws.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@Deprecated
public class BitmapBlur {

    @TargetApi(18)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        Bitmap result;
        RenderScript renderScript;
        Allocation inputAllocation;
        Allocation outputAllocation;
        ScriptIntrinsicBlur script;

        renderScript = null;
        inputAllocation = null;
        outputAllocation = null;
        script = null;

        try {
            renderScript = RenderScript.create(context);
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());

            // The input allocation wraps the caller's bitmap. The intrinsic is created with a
            // four-byte-per-pixel element, so the bitmap is expected to hold pixels of that size.
            inputAllocation = Allocation.createFromBitmap(renderScript,
                    bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());

            script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            script.setInput(inputAllocation);
            // The intrinsic accepts radii above 0 and up to 25. A value outside that range makes
            // this call throw.
            script.setRadius(radius);
            script.forEach(outputAllocation);
            // Writing back into the source bitmap is what makes the blur happen in place, and no
            // new bitmap is allocated.
            outputAllocation.copyTo(bitmap);

            result = bitmap;
        } finally {
            if (renderScript != null) {
                // From API 23 on, every RenderScript context in the process is released, not only
                // the one created here.
                if (Build.VERSION.SDK_INT >= 23) {
                    RenderScript.releaseAllContexts();
                } else {
                    renderScript.destroy();
                }
            }
            if (inputAllocation != null) {
                inputAllocation.destroy();
            }
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            if (script != null) {
                script.destroy();
            }
        }

        return result;
    }
}
