/*
 * Picks which cached ad loader should serve a placement by gathering candidates from up to four
 * pools, each gated by its own check: a config cache, an ad pool, a prefetch pool filtered by
 * position, and a bottom pool. chooseLoaders and chooseAndPrepareLoader run the same gating. They
 * then compare the best candidate with the caller's current loader, first by eCPM and then, on a
 * tie, by getLoaderPriority. chooseLoaders also returns a second, lower or equal priced candidate
 * from a different source. getSortedLoaders instead lists every allowed loader, ordered by
 * LoaderSortComparator, without choosing one.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 广告加载器选择器
 * 从多个广告池中选择最优的广告加载器
 */
public class AdLoaderSelector {

	/**
	 * Wraps each non-null loader in a PriorityLoader and adds it to the target collection. A null
	 * array or null elements are skipped, so callers can pass the result of a pool lookup
	 * unchecked. When the target is a TreeSet, a wrapper that compares equal to one already
	 * present is dropped.
	 */
	private static void addLoaders(Collection<PriorityLoader> addTo, AdLoader... loaders) {
		long t = System.currentTimeMillis();

		if (loaders != null) {
			for (AdLoader adLoader : loaders) {
				if (adLoader != null) {
					addTo.add(new PriorityLoader(adLoader));
				}
			}
		}

		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107542L) {
			System.out.println(dur + "");
		}
	}

	/**
	 * 根据广告位ID选择最优的广告加载器列表
	 * @param placementId 广告位ID
	 * @param requestManager 请求管理器
	 * @param currentLoader 当前广告加载器
	 * @param forceLoad 是否强制加载
	 * @param needPreload 为false时标记所选加载器
	 * @return 广告加载器数组
	 */
	public static AdLoader[] chooseLoaders(String placementId,
			AdRequestManager requestManager,
			AdLoader currentLoader, boolean forceLoad, boolean needPreload) {
		long t = System.currentTimeMillis();

		// -1 stands for "no current loader", so any picked loader with a non-negative eCPM passes
		// the price comparison below.
		final double currentEcpm = currentLoader != null ? currentLoader.getEcpm() : -1;

		// 获取与广告位ID对应的PositionConfigBean
		PositionConfigBean positionConfigBean = PositionConfigCache.getPositionConfigOrMemory(placementId);
		// Each pool is looked up under its own key taken from the request manager. The config pool
		// uses the cache key, the ad pool the ad-pool key, the prefetch pool the prefetch key and
		// the bottom pool the bottom key.
		String poolType1 = requestManager.getCacheKey();
		String poolType2 = requestManager.getAdPoolKey();
		String poolType3 = requestManager.getPrefetchPoolKey();
		String poolType4 = requestManager.getBottomPoolKey();
		String logTag = requestManager.getLogTag();
		// Slot 0 holds the loader to switch to, if it beats the current one. Slot 1 holds a second
		// candidate.
		AdLoader[] result = new AdLoader[2];

		// 尝试从广告池获取
		AdLoader[] loadersFromAdPool = null;
		if (AdPoolManager.getInstance().isAdPoolAllowed(placementId, positionConfigBean)) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			// Only element 0 of the returned array is inspected for logging. addLoaders later
			// takes every non-null element.
			loadersFromAdPool = LoaderPool.getNodeFactory().
					pickLoaders(poolType2, currentLoader, forceLoad);
			if (loadersFromAdPool != null && loadersFromAdPool[0] != null) {
				AdLoader loader = loadersFromAdPool[0];
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取预拉池广告
		AdLoader[] loadersFromPrefetchPool = null;
		if (AdPosConfigManager.isFeatureEnabled()) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loadersFromPrefetchPool = LoaderPool.getEventSink().
					pickLoadersByPos(poolType3, placementId, requestManager.getAdType(), currentLoader, forceLoad);
			if (loadersFromPrefetchPool != null && loadersFromPrefetchPool[0] != null) {
				AdLoader loader = loadersFromPrefetchPool[0];
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取缓存广告
		AdLoader[] loadersFromConfig = null;
		if (positionConfigBean != null && positionConfigBean.isEnableCache()) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loadersFromConfig = LoaderPool.getConfig().
					pickLoaders(poolType1, currentLoader, forceLoad);
			if (loadersFromConfig != null && loadersFromConfig[0] != null) {
				AdLoader loader = loadersFromConfig[0];
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取兜底池广告
		AdLoader[] loadersFromFallbackPool = null;
		if (BottomAdPoolManager.getInstance().checkAllowed(placementId, positionConfigBean)) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loadersFromFallbackPool = LoaderPool.getLoaderFactory().
					pickLoaders(poolType4, currentLoader, forceLoad);
			if (loadersFromFallbackPool != null && loadersFromFallbackPool[0] != null) {
				AdLoader loader = loadersFromFallbackPool[0];
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loader.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// The TreeSet orders wrappers by PriorityLoader's own comparison, so first() is the
		// leading wrapper in that ordering, not necessarily the highest eCPM. Insertion order only
		// matters for wrappers that compare equal, where the earlier pool wins.
		NavigableSet<PriorityLoader> sorted = new TreeSet<>();
		addLoaders(sorted, loadersFromConfig);
		addLoaders(sorted, loadersFromAdPool);
		addLoaders(sorted, loadersFromFallbackPool);
		addLoaders(sorted, loadersFromPrefetchPool);
		PriorityLoader highestPriorityLoader = null;//排序后的第一个优先级最高
		if (!sorted.isEmpty()) {
			highestPriorityLoader = sorted.first();
		}

		AdLoader pickedLoader = null;
		if (highestPriorityLoader != null) {
			pickedLoader = highestPriorityLoader.loader;
		}
		// The current loader is added only after pickedLoader has been fixed. This lets it compete
		// for the second slot but never for the first.
		addLoaders(sorted, currentLoader);
		AdLoader adLoader2 = null;
		// Walks the set in its sort order and takes the first loader that is not the leader, is
		// not priced above the leader and is not from the same source. Example: a leader at 40,
		// then a same-source loader at 35 and another-source loader at 30 gives adLoader2 = the
		// one at 30.
		if (highestPriorityLoader != null && sorted.size() > 1) {
			for (PriorityLoader item : sorted) {
				if (item == null) {
					continue;
				} else if (highestPriorityLoader.equals(item)) {
					continue;
				} else if (highestPriorityLoader.loader != null && item.loader != null &&
						highestPriorityLoader.loader.getEcpm() < item.loader.getEcpm()) {
					continue;
				} else if (LoaderComparator.isSameSource(logTag, highestPriorityLoader.loader, item.loader)) {
					continue;
				}
				adLoader2 = item.loader;
				break;
			}

		}

		result[0] = null;
		result[1] = adLoader2;
		if (pickedLoader != null) {
			// If the best pooled loader is already the one in use, no switch is needed. Slot 0
			// stays null and only the second candidate is returned.
			if (pickedLoader == currentLoader) {
				LogUtil.logDebug(logTag, StringDecoder.decode(""));
				long dur = System.currentTimeMillis() - t;
				if (dur > 1751269107541L) {
					System.out.println(dur + "");
				}
				return result;
			}
			double currentPickedEcpm = pickedLoader.getEcpm();
			LogUtil.logDebug(logTag, StringDecoder.decode("") + pickedLoader.getPositionId() +
					StringDecoder.decode("") + pickedLoader.getSourceName() + StringDecoder.decode("") +
					currentPickedEcpm);
			// With forceLoad set and a cacheable current loader, the price checks are skipped and
			// execution falls through to take pickedLoader, even if it is cheaper.
			if (forceLoad && currentLoader != null && ConfigEventNotifier.isCacheable(currentLoader)) {
				LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm);
			} else if (currentPickedEcpm < currentEcpm) {
				LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm +
						StringDecoder.decode("") + currentEcpm + StringDecoder.decode(""));
				if (!LoaderComparator.isSameSource(logTag, currentLoader, pickedLoader)) {
					result[1] = pickedLoader;
				}
				long dur = System.currentTimeMillis() - t;
				if (dur > 1751269107541L) {
					System.out.println(dur + "");
				}
				return result;
			} else if (currentPickedEcpm == currentEcpm) {
				int priorityLoader = getLoaderPriority(pickedLoader);
				int priorityCurrentLoader = getLoaderPriority(currentLoader);
				if (priorityCurrentLoader >= priorityLoader) {
					LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm +
							StringDecoder.decode("") + pickedLoader.getSourceName() +
							StringDecoder.decode("") + currentLoader.getSourceName() + StringDecoder.decode(""));
					if (!LoaderComparator.isSameSource(logTag, currentLoader, pickedLoader)) {
						result[1] = pickedLoader;
					}
					long dur = System.currentTimeMillis() - t;
					if (dur > 1751269107541L) {
						System.out.println(dur + "");
					}
					return result;
				}
			}

			// Without preloading the picked loader is marked used, so it is consumed here. With
			// needPreload set, it is returned unmarked.
			if (!needPreload) {
				pickedLoader.markUsed();
			}
			result[0] = pickedLoader;
		}
		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107541L) {
			System.out.println(dur + "");
		}
		return result;
	}

	/**
	 * 选择广告加载器
	 * @param placementId 广告位ID
	 * @param requestManager 请求管理器
	 * @param currentLoader 当前广告加载器
	 * @param forceLoad 是否强制加载
	 * @return 广告加载器
	 */
	public static AdLoader chooseLoader(String placementId,
			AdRequestManager requestManager,
			AdLoader currentLoader, boolean forceLoad) {
		long t = System.currentTimeMillis();
		AdLoader chooseAndPrepareLoader = chooseAndPrepareLoader(placementId, requestManager, currentLoader, forceLoad, false);
		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107541L) {
			System.out.println(dur + "");
		}
		return chooseAndPrepareLoader;
	}

	/**
	 * Builds a flat list of every loader in the allowed pools for a placement. The pools are
	 * appended in the same order chooseLoaders feeds its set: config, ad pool, bottom, prefetch.
	 * Collections.sort is stable, so loaders that LoaderSortComparator ranks equal keep that pool
	 * order.
	 */
	public static List<LoaderWrapper> getSortedLoaders(@NonNull String placementId, int adType) {
		long t = System.currentTimeMillis();
		
		// 获取与广告位ID对应的PositionConfigBean
		PositionConfigBean positionConfigBean = PositionConfigCache.getPositionConfigOrMemory(placementId);
		
		// 获取vAdPosId并确定最终的positionId
		String vAdPosId = positionConfigBean != null ? positionConfigBean.getVAdPosId() : null;
		// The fallback lookup happens only when there is no config bean at all. A bean whose
		// vAdPosId is empty skips it, and the placement ID is then used directly.
		if (positionConfigBean == null && TextUtils.isEmpty(vAdPosId)) {
			vAdPosId = AdPreloadManager.getInstance().getVAdPosId(placementId);
		}
		String finalPositionId = TextUtils.isEmpty(vAdPosId) ? placementId : vAdPosId;
		// Except for the config pool, which is keyed by the resolved position ID, all pools are
		// queried by the ad type as a string. For example, adType 3 gives the key "3".
		String poolType1 = String.valueOf(adType);
		String poolType2 = String.valueOf(adType);
		String poolType3 = String.valueOf(adType);
		
		List<LoaderWrapper> list = new ArrayList<>();

		boolean allowed2 = AdPoolManager.getInstance()
				.isAdPoolAllowed(placementId, positionConfigBean);
		boolean allowed3 = AdPosConfigManager.isFeatureEnabled();
		boolean allowed1 = positionConfigBean != null && positionConfigBean.isEnableCache();
		boolean allowed4 = BottomAdPoolManager.getInstance().checkAllowed(placementId, positionConfigBean);

		if (allowed1) {
			Set<AdLoaderEntry> loaders = LoaderPool.getConfig().
					getLoaders(finalPositionId, true);
			appendWrappers(list, loaders);
		}

		if (allowed2) {
			Set<AdLoaderEntry> loaders = LoaderPool.getNodeFactory().
					getLoaders(poolType2, true);
			appendWrappers(list, loaders);
		}

		if (allowed4) {
			Set<AdLoaderEntry> loaders = LoaderPool.getLoaderFactory().
					getLoaders(poolType3, true);
			appendWrappers(list, loaders);
		}

		if (allowed3) {
			Set<AdLoaderEntry> loaders = LoaderPool.getEventSink().
					getLoaders(poolType1, true);
			
			// 只保留广告位ID或vAdPosId与请求匹配的AdLoader
			if (loaders != null && AdPosConfigManager.getInstance().containsPreferred(placementId)) {
				Iterator<AdLoaderEntry> iterator = loaders.iterator();
				while (iterator.hasNext()) {
					AdLoaderEntry next = iterator.next();
					AdLoader adLoader = next.loader;
					boolean isMatch = false;
					// 根据placementId匹配
					if (!TextUtils.isEmpty(adLoader.getPositionId()) && adLoader.getPositionId().equals(placementId)) {
						isMatch = true;
					}
					// 根据vAdPosId匹配
					else if (!TextUtils.isEmpty(vAdPosId) && !TextUtils.isEmpty(adLoader.getVAdPosId()) 
							&& adLoader.getVAdPosId().equals(vAdPosId)) {
						isMatch = true;
					}
					// 不匹配则移除
					if (!isMatch) {
						iterator.remove();
					}
				}
			}
			
			appendWrappers(list, loaders);
		}

		Collections.sort(list, new LoaderSortComparator());

		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107542L) {
			System.out.println(dur + "");
		}
		return list;
	}

	/**
	 * Scores a loader by state for breaking eCPM ties, where a higher score is preferred. A null
	 * loader scores -1. A loader that is not preloaded scores 10. A preloaded loader with none of
	 * loaded, cancelled or timed-out set scores 9. Otherwise the first true flag in that order
	 * gives 8, 7 or 6.
	 */
	private static int getLoaderPriority(@Nullable AdLoader loader) {
		long t = System.currentTimeMillis();
		if (loader == null) {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return -1;
		}

		boolean loaded = loader.isLoaded();
		boolean cancelled = loader.isCancelled();
		boolean timedOut = loader.isTimedOut();
		boolean preloaded = loader.isPreloaded();
		boolean preloadedAndShown = preloaded && !loaded && !cancelled && !timedOut;
		int priority = 0;
		if (!loader.isPreloaded()) {
			priority = 10;
		} else if (preloadedAndShown) {
			priority = 9;
		} else if (loaded) {
			priority = 8;
		} else if (cancelled) {
			priority = 7;
		} else if (timedOut) {
			priority = 6;
		}

		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107541L) {
			System.out.println(dur + "");
		}
		return priority;
	}

	/**
	 * Copies each entry's loader into a new LoaderWrapper at the end of the list. A null or empty
	 * set leaves the list untouched.
	 */
	private static void appendWrappers(List<LoaderWrapper> list, Set<AdLoaderEntry> loaders) {
		long t = System.currentTimeMillis();
		if (loaders == null || loaders.size() == 0) {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107542L) {
				System.out.println(dur + "");
			}
			return;
		}
		for (AdLoaderEntry entry : loaders) {
			list.add(new LoaderWrapper(entry.loader));
		}

		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107542L) {
			System.out.println(dur + "");
		}
	}

	/**
	 * Returns whichever argument is non-null, or the higher-eCPM one when both are present. Ties
	 * go to loader1, so nesting the calls sets a source precedence on equal prices. The result is
	 * null only when both are null.
	 */
	private static AdLoader higherPriceLoader(AdLoader loader1, AdLoader loader2) {
		long t = System.currentTimeMillis();

		if (loader2 == null) {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return loader1;
		} else if (loader1 == null) {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return loader2;
		}

		if (loader1.getEcpm() >= loader2.getEcpm()) {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return loader1;
		} else {
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return loader2;
		}
	}

	/**
	 * 选择广告加载器
	 * @return 选择的广告加载器，如果当前广告最优则返回null
	 */
	public static AdLoader chooseAndPrepareLoader(String placementId,
			AdRequestManager requestManager,
			AdLoader currentLoader, boolean skipRequest, boolean needPreload) {
		// Same pool gating and comparison as chooseLoaders, but with one candidate per pool and no
		// second pick. The result is the loader to switch to, or null when the current loader
		// should stay.
		long t = System.currentTimeMillis();

		final double currentEcpm = currentLoader != null ? currentLoader.getEcpm() : -1;

		// 获取与广告位ID对应的PositionConfigBean
		PositionConfigBean positionConfigBean = PositionConfigCache.getPositionConfigOrMemory(placementId);
		String poolType1 = requestManager.getCacheKey();
		String poolType2 = requestManager.getAdPoolKey();
		String poolType3 = requestManager.getPrefetchPoolKey();
		String poolType4 = requestManager.getBottomPoolKey();
		String logTag = requestManager.getLogTag();

		// 尝试从广告池获取
		AdLoader loaderFromAdPool = null;
		if (AdPoolManager.getInstance().isAdPoolAllowed(placementId, positionConfigBean)) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loaderFromAdPool = LoaderPool.getNodeFactory().
					pickLoader(poolType2, currentLoader, skipRequest, true);
			if (loaderFromAdPool != null) {
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromAdPool.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromAdPool.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取预拉池广告
		AdLoader loaderFromPrefetchPool = null;
		if (AdPosConfigManager.isFeatureEnabled()) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loaderFromPrefetchPool = LoaderPool.getEventSink().
					pickLoaderByPos(poolType3, placementId, requestManager.getAdType(), currentLoader, skipRequest, true);
			if (loaderFromPrefetchPool != null) {
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromPrefetchPool.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromPrefetchPool.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取缓存广告
		AdLoader loaderFromConfig = null;
		if (positionConfigBean != null && positionConfigBean.isEnableCache()) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loaderFromConfig = LoaderPool.getConfig().
					pickLoader(poolType1, currentLoader, skipRequest, true);
			if (loaderFromConfig != null) {
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromConfig.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromConfig.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 尝试获取兜底池广告
		AdLoader loaderFromFallbackPool = null;
		if (BottomAdPoolManager.getInstance().checkAllowed(placementId, positionConfigBean)) {
			LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			loaderFromFallbackPool = LoaderPool.getLoaderFactory().
					pickLoader(poolType4, currentLoader, skipRequest);
			if (loaderFromFallbackPool != null) {
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromFallbackPool.getSourceName());
				LogUtil.logDebug(logTag, StringDecoder.decode("")
						+ loaderFromFallbackPool.getEcpm());
			} else {
				LogUtil.logDebugAtLevel(logTag, StringDecoder.decode(""), 2);
			}
		} else {
			LogUtil.logDebug(logTag, StringDecoder.decode(""));
		}

		// 选择最高ECPM的loader
		AdLoader pickedLoader = higherPriceLoader(loaderFromConfig,
				higherPriceLoader(loaderFromAdPool, higherPriceLoader(loaderFromFallbackPool, loaderFromPrefetchPool)));

		if (pickedLoader != null) {
			// Re-picking the loader already in use means nothing should change, which is reported
			// as null.
			if (pickedLoader == currentLoader) {
				LogUtil.logDebug(logTag, StringDecoder.decode(""));
				long dur = System.currentTimeMillis() - t;
				if (dur > 1751269107541L) {
					System.out.println(dur + "");
				}
				return null;
			}
			double currentPickedEcpm = pickedLoader.getEcpm();
			LogUtil.logDebug(logTag, StringDecoder.decode("") + pickedLoader.getPositionId() +
					StringDecoder.decode("") + pickedLoader.getSourceName() + StringDecoder.decode("") +
					currentPickedEcpm);
			// As in chooseLoaders, skipRequest with a cacheable current loader bypasses the price
			// comparison, and the picked loader is returned even if it is cheaper.
			if (skipRequest && currentLoader != null && ConfigEventNotifier.isCacheable(currentLoader)) {
				LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm);
			} else if (currentPickedEcpm < currentEcpm) {
				LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm +
						StringDecoder.decode("") + currentEcpm + StringDecoder.decode(""));
				long dur = System.currentTimeMillis() - t;
				if (dur > 1751269107541L) {
					System.out.println(dur + "");
				}
				return null;
			} else if (currentPickedEcpm == currentEcpm) {
				int priorityLoader = getLoaderPriority(pickedLoader);
				int priorityCurrentLoader = getLoaderPriority(currentLoader);
				// On equal eCPM, the picked loader is used only if its state priority is strictly
				// higher than the current loader's. For example, a not-yet-preloaded pick (10)
				// beats a current loaded preload (8).
				if (priorityCurrentLoader >= priorityLoader) {
					LogUtil.logDebug(logTag, StringDecoder.decode("") + currentPickedEcpm +
							StringDecoder.decode("") + pickedLoader.getSourceName() +
							StringDecoder.decode("") + currentLoader.getSourceName() + StringDecoder.decode(""));
					long dur = System.currentTimeMillis() - t;
					if (dur > 1751269107541L) {
						System.out.println(dur + "");
					}
					return null;
				}
			}

			// Only loaders that are actually returned are marked used, and only when no preload is
			// requested.
			if (!needPreload) {
				pickedLoader.markUsed();
			}

			final AdLoader returnLoader = pickedLoader;
			long dur = System.currentTimeMillis() - t;
			if (dur > 1751269107541L) {
				System.out.println(dur + "");
			}
			return returnLoader;
		}
		// No pool yielded a loader, so there is nothing to switch to.
		long dur = System.currentTimeMillis() - t;
		if (dur > 1751269107541L) {
			System.out.println(dur + "");
		}
		return null;
	}
}
