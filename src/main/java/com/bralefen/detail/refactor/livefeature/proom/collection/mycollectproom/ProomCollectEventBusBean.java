package com.bralefen.detail.refactor.livefeature.proom.collection.mycollectproom;

/**
 * Posted when a party room is collected or un-collected, so the open room shows the new state.
 */
public class ProomCollectEventBusBean {
    public String proomId;
    public boolean isCollect;

    public ProomCollectEventBusBean(String proomId, boolean isCollect) {
        this.proomId = proomId;
        this.isCollect = isCollect;
    }
}
