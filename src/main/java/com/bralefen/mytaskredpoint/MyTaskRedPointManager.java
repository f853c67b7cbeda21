package com.bralefen.mytaskredpoint;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The red point on a room's task entry. It counts the task events not yet looked at; refresh(0)
 * means the user looked, other types (100 host task, 103, 301 quest) add one.
 */
public class MyTaskRedPointManager {
    private TextView redPointView;
    private TaskRedPointListener listener;
    private int count;

    /** entryView is the task entry the point sits on; only the point itself changes. */
    public MyTaskRedPointManager(View entryView, TextView redPointView) {
        this.redPointView = redPointView;
    }

    public void setListener(TaskRedPointListener listener) {
        this.listener = listener;
    }

    public void update(int count) {
        this.count = Math.max(0, count);
        if (redPointView != null) {
            updateRedPoint(this.count, redPointView);
        }
        if (listener != null) {
            listener.onRedPointChanged(this.count);
        }
    }

    public void refresh(int type) {
        update(type == 0 ? 0 : count + 1);
    }

    public void release() {
        listener = null;
        redPointView = null;
    }

    /** Shows the count on the point (over 99 as "99+"), hides it at zero. */
    public static void updateRedPoint(int count, TextView pointView) {
        if (pointView == null) {
            return;
        }
        if (count <= 0) {
            pointView.setVisibility(View.GONE);
            return;
        }
        String text = count > 99 ? "99+" : String.valueOf(count);
        if (!TextUtils.equals(text, pointView.getText())) {
            pointView.setText(text);
        }
        pointView.setVisibility(View.VISIBLE);
    }

    public interface TaskRedPointListener {
        void onRedPointChanged(int num);
    }
}
