package com.bralefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class NetworkDetector {
    /** The outcome of a diagnosis, as one line of text. */
    public interface DetectorListener {
        void onResult(String result);

        void onError(String result);
    }

    private final Context context;
    private DetectorListener listener;

    public NetworkDetector(Context context) {
        this.context = context;
    }

    public void setListener(DetectorListener listener) {
        this.listener = listener;
    }

    /**
     * On a worker thread: whether a network is up, then how long a connection to the app's server
     * takes. The listener hears the result there.
     */
    public void start() {
        new Thread(() -> {
            DetectorListener l = listener;
            if (!isNetworkAvailable(context)) {
                if (l != null) l.onError("no network");
                return;
            }
            java.net.URI server = java.net.URI.create(com.bralefen.network.HttpConstant.SERVER);
            int port = server.getPort() > 0 ? server.getPort() : ("https".equals(server.getScheme()) ? 443 : 80);
            long begin = System.currentTimeMillis();
            try (java.net.Socket socket = new java.net.Socket()) {
                socket.connect(new java.net.InetSocketAddress(server.getHost(), port), 5000);
                if (l != null) l.onResult("network ok, " + server.getHost() + ":" + port + " in "
                        + (System.currentTimeMillis() - begin) + " ms");
            } catch (java.io.IOException e) {
                if (l != null) l.onError(server.getHost() + ":" + port + " unreachable: " + e.getMessage());
            }
        }, "NetworkDetector").start();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
