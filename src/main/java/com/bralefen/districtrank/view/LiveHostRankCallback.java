package com.bralefen.districtrank.view;

/**
 * Told when a district rank share image is ready (its file path and a line to show with it).
 */
public interface LiveHostRankCallback {
    void onSuccess(String path, String tips);

    void onFailed();
}
