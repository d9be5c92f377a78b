/*
 * Start, stop and destroy hooks that ConnectionMonitor implements.
 */
package app.callback;

/** Told when the owning screen starts, stops and is destroyed. */
public interface LifecycleCallback {
    void onStart();

    void onStop();

    void onDestroy();
}
