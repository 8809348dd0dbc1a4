/*
 * Keeps a synchronized map from slot names to AdShowController values and builds AdContainer
 * instances bound to a host ViewGroup. The modern and legacy builders differ only in the view
 * their factory callback creates: position 51 yields an AdItemView or a LegacyAdViewHolder, and
 * any other position yields null. Clearing the registry also resets AdFrequencyGate.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import java.util.Collections
import java.util.HashMap

object WidgetRegistry {

      private var registry = Collections.synchronizedMap(HashMap<String, AdShowController>())

      fun registerFactory(slot: String, factory: AdShowController) {
            // A second registration for the same slot replaces the earlier controller.
            registry[slot] = factory
      }

      fun unregisterFactory(slot: String) {
            registry.remove(slot)
      }

      fun hasRegisteredFactories() = registry.isNotEmpty()

      fun clearRegistry() {
            registry.clear()
            // Both steps run on each clear, even when the map is already empty.
            AdFrequencyGate.reset()
      }

      fun createModernFactory(host: ViewGroup): AdContainer {
            return AdContainer().apply {
                  setFactory { pos, ctx, parent, ad ->
                        createModernView(pos, ctx, parent, ad)
                  }
                  // The factory is set before the container is bound to the host.
                  bindView(host)
            }
      }

      fun createLegacyFactory(host: ViewGroup): AdContainer {
            return AdContainer().apply {
                  setFactory { pos, ctx, parent, ad ->
                        createLegacyView(pos, ctx, parent, ad)
                  }
                  bindView(host)
            }
      }

      private fun createModernView(
            position: Int,
            context: Context,
            parent: ViewGroup,
            data: BaseNativeAd<*>,
      ): AdViewHolderBase? = when (position) {
            51 -> AdItemView(context, parent)
            else -> null
      }

      private fun createLegacyView(
            position: Int,
            context: Context,
            parent: ViewGroup,
            data: BaseNativeAd<*>,
      ): AdViewHolderBase? = when (position) {
            51 -> LegacyAdViewHolder(context, parent)
            else -> null
      }

}
