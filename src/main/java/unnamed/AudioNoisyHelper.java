/*
 * Turns the system broadcast that audio is becoming noisy into a callback on a chosen Handler's
 * thread. setReceiverEnabled registers or unregisters a single receiver with the application
 * context and records the result in registered. The receiver posts itself to the handler when the
 * broadcast arrives. Its run checks registered again before calling the listener, so a post still
 * queued when the receiver is disabled is dropped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

public final class AudioNoisyHelper {

  public interface NoisyListener {
    void onNoisy();
  }

  private final Context context;
  private final NoisyReceiver noisyReceiver;
  private boolean registered;

  public AudioNoisyHelper(Context context, Handler handler, NoisyListener helper) {
    this.context = context.getApplicationContext();
    noisyReceiver = new NoisyReceiver(handler, helper);
  }

  public static boolean isRegistered(AudioNoisyHelper helper) {
    return helper.registered;
  }

  /**
   * Repeated calls with the same value do nothing, which keeps registerReceiver and
   * unregisterReceiver strictly paired. This matters because unregistering a receiver that is not
   * registered throws.
   */
  public void setReceiverEnabled(boolean isEnabled) {
    if (isEnabled && !registered) {
      context.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
      registered = true;
    } else if (!isEnabled && registered) {
      context.unregisterReceiver(noisyReceiver);
      registered = false;
    }
  }

  public final class NoisyReceiver extends BroadcastReceiver implements Runnable {
    private final Handler handler;
    private final NoisyListener helper;

    public NoisyReceiver(Handler handler, NoisyListener helper) {
      this.handler = handler;
      this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
        // Notify the listener on the handler's thread
        handler.post(this);
      }
    }

    @Override
    public void run() {
      // This runs later than onReceive, so the flag is read again here rather than trusted from
      // the moment of the broadcast.
      if (isRegistered(AudioNoisyHelper.this)) {
        helper.onNoisy();
      }
    }
  }
}
