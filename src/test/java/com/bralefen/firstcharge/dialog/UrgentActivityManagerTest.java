/*
 * Sends a push of type 147 and then one of type 289 through PushBean.parse. It checks what
 * UrgentActivityManager hands to the listener's onUrgentActivityReceived, kept in order in
 * received. The urgent push's window is in seconds, while the auto-invite's start_time and
 * end_time are in milliseconds, all built from one value of now. Clicking the invite's pendant
 * through AutoInviteLiveData then brings the urgent pendant back.
 */
package com.bralefen.firstcharge.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.home.channels.hot.PushUrgentBean;
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener;
import com.bralefen.push.PushAutoInviteBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The urgent pendant (push 147) reaches the hot channel while in its window; an auto-invite
 * (push 289) that stands takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class UrgentActivityManagerTest {
    private final List<PushUrgentBean> received = new ArrayList<>();
    private final UrgentActivityReceiveListener listener = new UrgentActivityReceiveListener() {
        @Override
        public void onUrgentActivityReceived(PushUrgentBean bean) {
            received.add(bean);
        }

        @Override
        public void onUrgentActivityUpdated(PushUrgentBean bean) {
        }
    };

    /**
     * Builds the push with its type, time and message, then parses the extends JSON into that
     * message; idling lets posted callbacks reach the listener.
     */
    private void receive(int type, BasePushMessage message, JSONObject extendsJson, long time) {
        PushBean bean = new PushBean();
        bean.mType = type;
        bean.mTime = time;
        bean.mBasePushMessage = message;
        bean.parse(extendsJson);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void urgentPushThenAutoInviteReachTheHotChannel() throws Exception {
        // The listener is set on the shared singleton; onUrgentActivityUpdated is left empty
        // because only received beans are checked.
        UrgentActivityManager.getInstance().setListener(listener);
        long now = System.currentTimeMillis();

        // The urgent window spans 60 seconds either side of now, in seconds.
        receive(147, new com.bralefen.push.PushUrgentBean(), new JSONObject().put("display_img", "u.png")
                .put("scheme", "bralefen://u").put("creatime", now / 1000 - 60).put("endtime", now / 1000 + 60), now / 1000);
        assertEquals("u.png", received.get(received.size() - 1).getImage());

        // The auto-invite window is in milliseconds and runs from 1 second ago to 60 seconds
        // ahead.
        receive(289, new PushAutoInviteBean(), new JSONObject().put("liveid", "l1").put("icon", "host.png")
                .put("url", "bralefen://live").put("start_time", now - 1000).put("end_time", now + 60000), now / 1000);
        PushUrgentBean invite = received.get(received.size() - 1);
        // The invite arrives as a PushUrgentBean with the fixed self id auto_push_id and the
        // invite's icon as its image.
        assertEquals("auto_push_id", invite.getSelfId());
        assertEquals("host.png", invite.getImage());

        // The invite's pendant tapped, the invite ends: the stored urgent pendant shows again.
        AutoInviteLiveData.INSTANCE.onPendantClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("u.png", received.get(received.size() - 1).getImage());
    }
}
