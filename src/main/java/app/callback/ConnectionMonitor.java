/*
 * Keeps a listener told whether the device has an internet-capable default network, for as long as
 * the owning screen is started. onStart seeds MonitorState.connected from the current active
 * network and registers the shared callback. onStop unregisters it, and the registered flag keeps
 * each of these from running twice in a row. The callback turns every availability or loss event
 * into a StateChangeTask posted to the main looper, so the listener is reached on the main thread.
 */
package app.callback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the default network while its screen is started and tells the listener, on the main
 * thread (StateChangeTask), when connectivity changes.
 */
public final class ConnectionMonitor implements LifecycleCallback {
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    public final ConnectivityManager connectivityManager;
    public final MonitorState state;
    public boolean registered;

    public ConnectionMonitor(Context context, ConnectivityListener listener) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.state = new MonitorState(listener);
    }

    @Override
    public void onStart() {
        if (registered) {
            return;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        // No active network, or one without the internet capability, counts as disconnected.
        state.connected = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectivityManager.registerDefaultNetworkCallback(state.callback);
        registered = true;
    }

    @Override
    public void onStop() {
        if (registered) {
            connectivityManager.unregisterNetworkCallback(state.callback);
            registered = false;
        }
    }

    /**
     * Nothing is released here; registration is undone in onStop.
     */
    @Override
    public void onDestroy() {
    }

    /** The last known connectivity and who is told about changes. */
    public static final class MonitorState {
        public boolean connected;
        public final ConnectivityListener listener;
        /**
         * There is one callback per state, kept for its whole life, so onStop unregisters the very
         * object that onStart registered.
         */
        public final MonitorCallback callback = new MonitorCallback(this);

        public MonitorState(ConnectivityListener listener) {
            this.listener = listener;
        }

        /** Network events arrive on a binder thread; each is passed to the main thread. */
        public static final class MonitorCallback extends ConnectivityManager.NetworkCallback {
            public final MonitorState this$0;
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            public MonitorCallback(MonitorState state) {
                this.this$0 = state;
            }

            @Override
            public void onAvailable(Network network) {
                // The task carries true for an available network and, in onLost, false for a lost
                // one.
                mainHandler.post(new StateChangeTask(this, true));
            }

            @Override
            public void onLost(Network network) {
                mainHandler.post(new StateChangeTask(this, false));
            }
        }
    }
}
