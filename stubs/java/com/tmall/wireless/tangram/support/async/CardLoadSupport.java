/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram.support.async;

import com.tmall.wireless.tangram.dataparser.concrete.Card;

/**
 * Loads the next page of a card through the app's loader, one load at a time per card.
 */
public class CardLoadSupport {
    private final AsyncPageLoader loader;

    public CardLoadSupport(AsyncPageLoader loader) {
        this.loader = loader;
    }

    public void loadMore(final Card card) {
        if (card.loading || !card.loadMore) {
            return;
        }
        card.loading = true;
        if (!card.loaded) {
            card.page = 1;
        }
        loader.loadData(card.page, card, new AsyncPageLoader.LoadedCallback() {
            @Override
            public void finish(boolean hasMore) {
                card.loading = false;
                card.loaded = true;
                card.hasMore = hasMore;
                if (hasMore) {
                    card.page++;
                }
            }

            @Override
            public void fail(boolean retry) {
                card.loading = false;
                card.loaded = true;
                card.hasMore = retry;
            }
        });
    }
}
