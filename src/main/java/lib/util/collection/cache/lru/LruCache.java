/*
 * Keeps String keys and values. Every get or put moves its entry to the end of the iteration
 * order, so the first key is always the least recently used.
 */
package lib.util.collection.cache.lru;

import java.util.LinkedHashMap;

/**
 * A map in access order with a fixed capacity, kept Serializable so it can be stored. Eviction is
 * left to the caller: when isFull, it removes getEldestKey (and whatever the entry stands for)
 * before putting.
 */
public class LruCache extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    private final int maxSize;

    public LruCache(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isFull() {
        // With maxSize 3, three entries make the cache full. put never evicts by itself, so a
        // caller that skips this check grows past capacity.
        return size() >= maxSize;
    }

    /**
     * @return the least recently used key, or null when empty
     */
    public String getEldestKey() {
        return isEmpty() ? null : keySet().iterator().next();
    }
}
