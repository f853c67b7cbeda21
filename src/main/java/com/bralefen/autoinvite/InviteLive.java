package com.bralefen.autoinvite;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The auto-invite standing now (observed by the screens that show it), with the status each
 * invited room reached. Consuming or removing the standing invite clears it.
 */
public class InviteLive extends MutableLiveData<AutoInvite> {
    private final Map<String, Integer> statuses = new HashMap<>();

    public synchronized void update(String liveId, int status) {
        if (!TextUtils.isEmpty(liveId)) {
            statuses.put(liveId, status);
        }
    }

    /** The status set for the room; 0 when none was. */
    public synchronized int getStatus(String liveId) {
        Integer status = statuses.get(liveId);
        return status == null ? 0 : status;
    }

    /** Forgets the room; the standing invite goes when it is for that room. */
    public void remove(String liveId) {
        synchronized (this) {
            statuses.remove(liveId);
        }
        AutoInvite current = getValue();
        if (current != null && TextUtils.equals(current.getLiveId(), liveId)) {
            postValue(null);
        }
    }

    /** The invite was used: it no longer stands. */
    public void consume(AutoInvite invite) {
        if (invite != null && getValue() == invite) {
            postValue(null);
        }
    }
}
