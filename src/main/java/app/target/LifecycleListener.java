/*
 * Three lifecycle callbacks, none taking arguments; R is not used by the methods themselves.
 */
package app.target;

/**
 * A load target that follows its screen's lifecycle; R is the type of resource it receives.
 * LifecycleDispatcher forwards the screen's events to every registered one.
 */
public interface LifecycleListener<R> {
    void onStart();

    void onStop();

    void onDestroy();
}
