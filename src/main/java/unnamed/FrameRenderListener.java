/*
 * Callback receiving each rendered video frame's presentation and release times, ExoPlayer Format
 * and optional MediaFormat.
 */
package unnamed;
import com.google.android.exoplayer2.Format;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

public interface FrameRenderListener {
    void onFrameRendered(long presentationTime, long releaseTime, Format format, @Nullable MediaFormat mediaFormat);
}
