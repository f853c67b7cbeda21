package com.bralefen.network;

import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * Sends several requests at once and answers once, when all have answered: with their beans in
 * the order of the requests, or with null when any of them failed.
 */
public class ConcurrentDataLoader {

    public interface Callbacks {
        /**
         * On the main thread. results[i] is the bean of requests[i] (null when it is not of
         * types[i]); results is null when a request failed.
         */
        void onResults(Object[] results);
    }

    private int pending;
    private boolean failed;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(ModelAdapterRequest[] requests, final Class[] types, final Callbacks callbacks) {
        final Object[] results = new Object[requests.length];
        pending = requests.length;
        failed = false;
        for (int i = 0; i < requests.length; i++) {
            final int index = i;
            requests[i].setListener(new ModelRequestListener<Object>() {
                @Override
                public void onAsyncResponse(Object response) {
                }

                @Override
                public void onResponse(Object response) {
                    results[index] = types[index].isInstance(response) ? response : null;
                    done(results, callbacks);
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, Object response) {
                    failed = true;
                    done(results, callbacks);
                }
            });
            HttpClient.addRequest(requests[i]);
        }
    }

    /**
     * Both callbacks run on the main thread, so the count needs no lock.
     */
    private void done(Object[] results, Callbacks callbacks) {
        pending--;
        if (pending == 0 && callbacks != null) {
            callbacks.onResults(failed ? null : results);
        }
    }
}
