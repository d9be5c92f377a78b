/*
 * Runnable that sets a monitor state's connected flag to a fixed value on the main thread and
 * notifies the state's listener only when the flag actually flips.
 */
package app.callback;

import app.util.ThreadUtils;

public final class StateChangeTask implements Runnable
{
    public final boolean enabled;

    public final ConnectionMonitor.MonitorState.MonitorCallback target;

    public StateChangeTask(ConnectionMonitor.MonitorState.MonitorCallback target, boolean enabled)
    {
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run()
    {
        ConnectionMonitor.MonitorState.MonitorCallback callback = this.target;
        boolean enabled = this.enabled;
        // The check comes before any read or write of connected, so the compare-and-store below
        // runs on the main thread.
        ThreadUtils.assertMainThread();
        ConnectionMonitor.MonitorState monitorState = callback.this$0;
        boolean connected = monitorState.connected;
        // The flag is stored before notifying, so a listener reading it already sees the new
        // value.
        monitorState.connected = enabled;
        // Only notify the listener when the state actually changed
        if (connected != enabled)
        {
            monitorState.listener.onConnectivityChanged(enabled);
        }
    }
}
