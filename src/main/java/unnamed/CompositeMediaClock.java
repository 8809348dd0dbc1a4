/*
 * Supplies playback position and parameters from either a standalone clock or the media clock of
 * one enabled renderer. enableRenderer and onRendererDisabled track which renderer clock is held.
 * On each getSyncedPositionUs call, syncClocks decides which source is in charge. The renderer
 * clock takes over only once it has reached the standalone position, and the standalone clock is
 * kept aligned with it so that falling back does not jump.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Renderer;

public final class CompositeMediaClock implements SessionSource {

  public interface PlaybackParametersListener {

    void onPlaybackParametersChanged(PlaybackParameters newPlaybackParameters);
  }

  private final StandaloneMediaClock standaloneClock;
  private final PlaybackParametersListener listener;

  @Nullable private Renderer currentRenderer;
  @Nullable private SessionSource rendererClock;

  /**
   * True while getTimestamp reads the standalone clock; only syncClocks sets it false.
   */
  private boolean isUsingStandaloneClock;
  /**
   * Records whether start was called more recently than stop, so switching sources restarts the
   * standalone clock only in that case.
   */
  private boolean standaloneClockIsStarted;

  public CompositeMediaClock(PlaybackParametersListener listener, Clock clock) {
    this.listener = listener;
    standaloneClock = new StandaloneMediaClock(clock);
    isUsingStandaloneClock = true;
  }

  public void start() {
    standaloneClockIsStarted = true;
    standaloneClock.start();
  }

  public void stop() {
    standaloneClockIsStarted = false;
    standaloneClock.stop();
  }

  /**
   * Only the standalone clock moves; while the renderer clock is in use, the next sync overwrites
   * this position.
   */
  public void setPositionUs(long positionUs) {
    standaloneClock.resetPosition(positionUs);
  }

  /** Syncs the clocks if necessary and returns the current position. */
  public long getSyncedPositionUs(boolean wasSourceReadyToRead) {
    syncClocks(wasSourceReadyToRead);
    return getTimestamp();
  }

  // SessionSource methods.

  @Override
  public long getTimestamp() {
    return isUsingStandaloneClock
        ? standaloneClock.getPositionUs()
        : Assertions.checkNotNull(rendererClock).getTimestamp();
  }

  @Override
  public void setSession(PlaybackParameters playbackParameters) {
    // The standalone clock takes the value the renderer clock reports after the change, not the
    // requested value.
    if (rendererClock != null) {
      rendererClock.setSession(playbackParameters);
      playbackParameters = rendererClock.getSession();
    }
    standaloneClock.setPlaybackParameters(playbackParameters);
  }

  @Override
  public PlaybackParameters getSession() {
    return rendererClock != null
        ? rendererClock.getSession()
        : standaloneClock.getPlaybackParameters();
  }

  /**
   * Nothing changes for a renderer without a clock or for the clock already held; a second
   * distinct clock throws. The new clock receives the standalone parameters, and syncClocks makes
   * the actual switch later.
   */
  public void enableRenderer(Renderer renderer) throws ExoPlaybackException {
    SessionSource rendererMediaClock = renderer.getMediaClock();
    if (rendererMediaClock != null && rendererMediaClock != rendererClock) {
      if (rendererClock != null) {
        throw ExoPlaybackException.createForUnexpected(
            new IllegalStateException("Multiple renderer media clocks enabled."));
      }
      this.rendererClock = rendererMediaClock;
      this.currentRenderer = renderer;
      rendererClock.setSession(standaloneClock.getPlaybackParameters());
    }
  }

  /**
   * Other renderers are ignored. Restoring the standalone flag keeps getTimestamp from reading a
   * null renderer clock.
   */
  public void onRendererDisabled(Renderer renderer) {
    if (renderer == currentRenderer) {
      rendererClock = null;
      currentRenderer = null;
      isUsingStandaloneClock = true;
    }
  }

  private void syncClocks(boolean isReadingAhead) {
    if (isPlayingWithMediaClock(isReadingAhead)) {
      isUsingStandaloneClock = true;
      if (standaloneClockIsStarted) {
        standaloneClock.start();
      }
    } else {
      SessionSource rendererClock = Assertions.checkNotNull(this.rendererClock);
      long rendererClockPositionUs = rendererClock.getTimestamp();
      if (isUsingStandaloneClock) {
        // Ignore the renderer position if it's behind the standalone clock position.
        if (rendererClockPositionUs < standaloneClock.getPositionUs()) {
          // Example: with the standalone clock at 1,000,000 us and the renderer at 990,000 us, the
          // standalone clock freezes at 1,000,000 and stays in use, so time never runs backwards.
          standaloneClock.stop();
          return;
        }
        isUsingStandaloneClock = false;
        if (standaloneClockIsStarted) {
          standaloneClock.start();
        }
      }
      // Keep the standalone clock in step with the renderer clock.
      standaloneClock.resetPosition(rendererClockPositionUs);
      PlaybackParameters playbackParameters = rendererClock.getSession();
      if (!playbackParameters.equals(standaloneClock.getPlaybackParameters())) {
        standaloneClock.setPlaybackParameters(playbackParameters);
        listener.onPlaybackParametersChanged(playbackParameters);
      }
    }
  }

  private boolean isPlayingWithMediaClock(boolean isReadingAhead) {
    // Returns true when the standalone clock has to be used instead of the renderer's clock.
    if (currentRenderer != null
        && !currentRenderer.isEnded()
        && (currentRenderer.isReady()
            || (!isReadingAhead && !currentRenderer.hasReadStreamToEnd()))) {
      // Still running with current renderer.
      return false;
    }
    // Not running with current renderer (which may be null).
    return true;
  }
}
