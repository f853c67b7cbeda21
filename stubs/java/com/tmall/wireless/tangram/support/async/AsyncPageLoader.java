/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

/**
 * Loads page "page" (from 1) of a card that loads more; reports through callback.
 */
public interface AsyncPageLoader {
    void loadData(int page, Card card, LoadedCallback callback);

    interface LoadedCallback {
        /** The page came (its cells are in the card); hasMore: a next page exists. */
        void finish(boolean hasMore);

        /** The page failed; retry: it may be asked again. */
        void fail(boolean retry);
    }
}
