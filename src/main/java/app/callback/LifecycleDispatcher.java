/*
 * Fans start, stop and destroy lifecycle events out to a set of registered listeners. The set is
 * backed by a WeakHashMap, so a listener that nothing else references can be collected without
 * being removed. Each event walks the collection returned by ThreadUtils.getSnapshot for the set,
 * not the set itself, and calls the matching method on every listener it yields.
 */
package app.callback;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import app.target.LifecycleListener;

import app.util.ThreadUtils;

public final class LifecycleDispatcher implements LifecycleCallback
{
    /**
     * Weak keys keep listeners registered only while something else holds them, and newSetFromMap
     * turns the map's keys into a set.
     */
    public final Set<LifecycleListener<?>> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener<?>, Boolean>());

    public LifecycleDispatcher()
    {
    }

    @Override
    public final void onStart()
    {
        Iterator descendingIterator = 
        ThreadUtils.getSnapshot(this.listeners).iterator();
        // The loop stops as soon as the iterator is exhausted, so an empty set makes no calls. The
        // order follows the iteration order of the snapshot collection.
        do
        {
            if (!descendingIterator.hasNext())
            {
                break;
            }
            LifecycleListener lifecycleListener = (LifecycleListener)descendingIterator.next();
            lifecycleListener.onStart();
        } while (true);
    }

    @Override
    public final void onStop()
    {
        Iterator descendingIterator = 
        ThreadUtils.getSnapshot(this.listeners).iterator();
        do
        {
            if (!descendingIterator.hasNext())
            {
                break;
            }
            LifecycleListener lifecycleListener = (LifecycleListener)descendingIterator.next();
            lifecycleListener.onStop();
        } while (true);
    }

    @Override
    public final void onDestroy()
    {
        Iterator descendingIterator = 
        ThreadUtils.getSnapshot(this.listeners).iterator();
        do
        {
            if (!descendingIterator.hasNext())
            {
                break;
            }
            LifecycleListener lifecycleListener = (LifecycleListener)descendingIterator.next();
            lifecycleListener.onDestroy();
        } while (true);
    }
}
