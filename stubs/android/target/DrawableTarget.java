// Stand-in for Glide's custom target (not served by any registry here): only the members this app calls.
package target;

/** Told when the loaded drawable is ready, and when a load into the same view replaces it. */
public interface DrawableTarget<T> {
    /**
     * Glide's CustomTarget also receives a Transition here, and a placeholder Drawable in
     * onLoadCleared.
     */
    void onResourceReady(Object resource);

    void onLoadCleared();
}
