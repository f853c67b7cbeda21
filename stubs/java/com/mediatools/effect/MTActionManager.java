/*
 * Stand-in for the mediatools effect SDK's action manager (timed effect actions run by a native
 * engine, which can't be had here): it counts the frames it has been advanced.
 */
package com.mediatools.effect;

public class MTActionManager {
    private long frames;

    /** Advances the running actions by one drawn frame. */
    public synchronized void update() {
        frames++;
    }
}
