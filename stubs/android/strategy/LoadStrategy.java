// Stand-in for Glide's disk cache strategy (not served by any registry here): only the members this app calls.
package strategy;

/** Whether fetched image bytes are kept in, and read from, the disk cache. */
public final class LoadStrategy {
    public static final LoadStrategy ALL = new LoadStrategy(true);
    public static final LoadStrategy NONE = new LoadStrategy(false);
    /**
     * Glide requests default to AUTOMATIC; here the default caches everything, as ALL does.
     */
    public static final LoadStrategy DEFAULT = ALL;

    public final boolean cacheData;

    private LoadStrategy(boolean cacheData) {
        this.cacheData = cacheData;
    }
}
