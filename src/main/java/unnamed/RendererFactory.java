/*
 * Builds a player's renderer array from an event handler, sink, selector, DRM and listener
 * dependencies.
 */
package unnamed;

import android.os.Handler;

import com.google.android.exoplayer2.Renderer;

public interface RendererFactory {
  Renderer[] createRenderers(
      Handler eventHandler,
      AudioSinkProvider audioSinkProvider,
      TrackSelectorHolder selectorHolder,
      DrmSessionProvider drmSessionProvider,
      EventListenerSet listeners);
}
