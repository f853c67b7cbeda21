/*
 * Feeds raw JSON pushes to PushMessage.onMessageArrived, then checks the PushBean rows stored in
 * the app database and what the chat event bus receives. The trim test seeds 500 rows itself, so
 * its result depends both on that row count and on the arriving push repeating a stored trace id.
 */
package com.bralefen.push;

import static org.junit.Assert.assertEquals;

import com.bralefen.manager.DbManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.push.bean.PushBean;
import com.bralefen.utils.UserStateBean;
import com.lidroid.xutils.db.sqlite.Selector;

import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored pushes are trimmed when a duplicate arrives at 500 or more: the 100 oldest go, no
 * more, no fewer; a push that fails to parse is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void duplicateAtFiveHundredDropsTheHundredOldest() {
        DbManager db = DbManager.getInstance();
        // Rows t0 to t499 get times 1000 to 1499, so time order equals insertion order and the
        // oldest hundred are times 1000 to 1099.
        for (int i = 0; i < 500; i++) {
            PushBean row = new PushBean();
            row.mType = 24;
            row.mTraceid = "t" + i;
            row.mTime = 1000 + i;
            db.save(row);
        }
        // Trace id t499 repeats the newest stored row, which makes this the duplicate arriving at
        // 500 rows.
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived(
                "{\"type\":24,\"traceid\":\"t499\",\"text\":\"again\",\"time\":5000,\"extends\":{\"uid\":\"2\"}}", 100);

        List<PushBean> left = db.findAll(Selector.from(PushBean.class).orderBy("mTime"));
        // 500 rows minus the 100 oldest leaves 400, so the duplicate adds no row; the oldest
        // survivor has time 1100.
        assertEquals(400, left.size());
        assertEquals(1100, left.get(0).mTime);
    }

    @Test
    public void unparsablePushIsNotStored() {
        DbManager db = DbManager.getInstance();
        // Comparing counts before and after, instead of expecting zero, keeps the check
        // independent of rows already in the database.
        long before = db.count(PushBean.class, null);
        // The JSON breaks off after its first field, so it cannot parse.
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived("{\"type\":24,", 100);
        assertEquals(before, db.count(PushBean.class, null));
    }

    /**
     * Public and annotated so the event bus can find and call its handler.
     */
    public static class UserStateCatcher {
        final List<UserStateBean> posted = new ArrayList<>();

        @Subscribe
        public void onEvent(UserStateBean bean) {
            posted.add(bean);
        }
    }

    @Test
    public void banWithoutExtendsIsStillAnnounced() {
        UserStateCatcher catcher = new UserStateCatcher();
        // Registered only around the single push, so the catcher sees only what this push posts.
        EventBusManager.getInstance().getChatBus().register(catcher);
        PushMessage.getInstance(RuntimeEnvironment.getApplication()).onMessageArrived(
                "{\"type\":67,\"traceid\":\"ban1\",\"time\":5000}", 100);
        EventBusManager.getInstance().getChatBus().unregister(catcher);

        // The catcher is removed before these checks, so the post must have happened before
        // onMessageArrived returned.
        assertEquals(1, catcher.posted.size());
        assertEquals(1105, catcher.posted.get(0).errno);
    }
}
