/*
 * Stand-in for the ByteDance AppLog (Finder / DataRangers) analytics SDK, which no public registry
 * serves: see AppLog. Member names are those the app calls.
 */
package com.bytedance.applog;

/**
 * Hears the device's OAID (advertising id) once it is known.
 */
public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    class Oaid {
        /**
         * The id; empty when the device has none.
         */
        public final String a;

        public Oaid(String id) {
            this.a = id;
        }
    }
}
