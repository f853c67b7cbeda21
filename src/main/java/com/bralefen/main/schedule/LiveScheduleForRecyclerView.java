/*
 * Scroll listener that uploads schedule info for the visible live feeds. An upload runs each time
 * the list settles idle or reports a zero-distance scroll, which RecyclerView sends after a layout
 * pass. Each upload asks the ScheduleHelper for its LiveFeed list, converts every feed with
 * ScheduleUtils.toScheduleInfo and sends the list tagged with the source string.
 */
package com.bralefen.main.schedule;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleForRecyclerView extends RecyclerView.OnScrollListener {
    ScheduleHelper scheduleHelper;
    String source;

    public interface ScheduleHelper {
        List<LiveFeed> getLiveFeeds();
    }

    public LiveScheduleForRecyclerView(ScheduleHelper schedule, String source) {
        this.scheduleHelper = schedule;
        this.source = source;
    }

    /**
     * A null feed list still uploads an empty list, and any exception is only logged.
     */
    public void uploadSchedule() {
        try {
            List<LiveFeed> list = scheduleHelper.getLiveFeeds();
            List<ScheduleUtils.ScheduleInfo> schedules = new ArrayList<>();
            if (list != null) {
                for (LiveFeed feed : list) {
                    schedules.add(ScheduleUtils.toScheduleInfo(feed));
                }
            }
            ScheduleUtils.uploadScheduleInfos(schedules, source);
        } catch (Exception e) {
            LivingLog.log("schedule on focus failed " + e.getMessage());
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                uploadSchedule();
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Zero-distance scrolls come from layout changes rather than user drags, so contents shown
        // after a refresh are uploaded as well.
        if (dx == 0 && dy == 0) {
            uploadSchedule();
        }
    }
}
