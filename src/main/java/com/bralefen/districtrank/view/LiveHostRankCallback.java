package com.bralefen.districtrank.view;

/**
 * Callbacks of the district (host) rank. Each one is optional: a share-image request is told when
 * its image is ready (its file path and a line to show with it) or failed; the room overlay is
 * asked about and told of its host-rank entry.
 */
public interface LiveHostRankCallback {
    default void onSuccess(String path, String tips) {
    }

    default void onFailed() {
    }

    /** Whether the room shows its host-rank entry; none unless the implementer shows one. */
    default boolean isHostRankShowing() {
        return false;
    }

    default void onHostRankClick() {
    }

    /** The rank entry's text and picture changed. */
    default void onHostRankUpdate(String name, String cover) {
    }
}
