/*
 * Keeps a capacity-limited set of ad loaders for one channel, guarded by a read-write lock.
 * Callers set the limit, then add loaders. add rejects a loader once the count has reached the
 * limit. Otherwise it queues the loader's onCached callback on the background executor and inserts
 * the loader under the write lock, logging either outcome under a session key taken from the first
 * logged loader. remove deletes under the write lock and falls back to matching source id and ad
 * id when the exact instance is not found.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractAdLoaderPool implements ChannelAdapter {
    
    /**
     * Guards loaders: size takes the read lock and add and remove take the write lock, while
     * removeDuplicate and unsafeSize take no lock themselves.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public Set<AdLoader> loaders = new HashSet<>();
    public int limit;
    /**
     * Built lazily by logEvent and then reused for every later event, whichever loader it
     * concerns.
     */
    public String sessionKey;

    @Override
    public void setLimit(int limit) {
        long d_s = System.currentTimeMillis();
        // A plain write with no lock, and add also reads limit without a lock, so a new limit
        // applies from the next add check.
        this.limit = limit;
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107564L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public int size() {
        long d_s = System.currentTimeMillis();
        lock.readLock().lock();
        try {
            return loaders.size();
        } finally {
            lock.readLock().unlock();
            long d_e = System.currentTimeMillis();
            long d_c = d_e - d_s;
            if (d_c > 1751269107564L) {
                System.out.println(d_c + "");
            }
        }
    }

    /**
     * Removes at most one loader whose source id and ad id both equal the given loader's, stopping
     * at the first match. It iterates the HashSet without locking, so the caller must already hold
     * the write lock, as remove does.
     */
    private void removeDuplicate(AdLoader adLoader) {
        long d_s = System.currentTimeMillis();
        for (Iterator<AdLoader> iterator = loaders.iterator(); iterator.hasNext(); ) {
            AdLoader loader = iterator.next();
            if (loader.getSourceId().equals(adLoader.getSourceId()) &&
                    loader.getAdId().equals(adLoader.getAdId())) {
                iterator.remove();
                break;
            }
        }
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107564L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public boolean add(final AdLoader loader) {
        long d_s = System.currentTimeMillis();
        // The count is read through unsafeSize, outside the lock. Example: with a limit of 3, a
        // count of 3 rejects the loader and returns false, while a count of 2 accepts it and the
        // success log reports 2, the count before insertion.
        int size = unsafeSize();
        if (size >= limit) {
            logEvent(loader, StringDecoder.decode("") + getChannelName() + StringDecoder.decode("") + size + StringDecoder.decode("") + limit + StringDecoder.decode("") + loader.getAdId() + StringDecoder.decode(""));
            long d_e = System.currentTimeMillis();
            long d_c = d_e - d_s;
            if (d_c > 1751269107564L) {
                System.out.println(d_c + "");
            }
            return false;
        }
        // Queued before the write lock is taken, so the callback may run before the loader is in
        // the set.
        BackgroundExecutor.execute(loader::onCached);

        lock.writeLock().lock();
        try {
            loaders.add(loader);
        } catch (Throwable e) {
            lock.writeLock().unlock();
            long d_e = System.currentTimeMillis();
            long d_c = d_e - d_s;
            if (d_c > 1751269107564L) {
                System.out.println(d_c + "");
            }
            throw e;
        }
        lock.writeLock().unlock();

        logEvent(loader, StringDecoder.decode("") + getChannelName() + StringDecoder.decode("") + size + StringDecoder.decode("") + limit + StringDecoder.decode("") + loader.getAdId() + StringDecoder.decode(""));
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107564L) {
            System.out.println(d_c + "");
        }
        return true;
    }

    public int unsafeSize() {
        long d_s = System.currentTimeMillis();
        int size = loaders.size();
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107564L) {
            System.out.println(d_c + "");
        }
        return size;
    }

    @Override
    public void remove(AdLoader loader, boolean isSuccess) {
        long d_s = System.currentTimeMillis();
        lock.writeLock().lock();
        try {
            // Set removal relies on the loader's equals and hashCode. Only when that finds nothing
            // is the field-based match tried, still under the write lock.
            if (!loaders.remove(loader)) {
                removeDuplicate(loader);
            }
        } finally {
            lock.writeLock().unlock();
            long d_e = System.currentTimeMillis();
            long d_c = d_e - d_s;
            if (d_c > 1751269107564L) {
                System.out.println(d_c + "");
            }
        }
    }

    public void logEvent(AdLoader loader, String stringBuilder) {
        long d_s = System.currentTimeMillis();
        // Only a call made while the key is empty builds it, so later loaders log under the first
        // loader's tag.
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = StringDecoder.decode("") + loader.getLogTag();
        }
        LogUtil.logDebug(sessionKey, stringBuilder);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107564L) {
            System.out.println(d_c + "");
        }
    }
}
