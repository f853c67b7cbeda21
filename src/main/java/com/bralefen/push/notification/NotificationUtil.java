/*
 * Works out the text color of the system notification style by building a sample notification,
 * inflating its content layout and reading a text color from it. getNotificationTextColor prefers
 * the standard title view and falls back to a breadth-first scan with findTextColor.
 * isLightNotification then compares that color to black with isColorSimilar. It returns -1 when no
 * layout can be obtained, and Color.BLACK when inflation or lookup throws.
 */
package com.bralefen.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bralefen.utils.StringUtils;
import com.kailin.yohoo.R;

import java.util.LinkedList;

public class NotificationUtil {


    /**
     * Visits every ViewGroup level by level and returns the color of the last TextView met whose
     * color is not -1, or 0 if none; -1 as an ARGB int is opaque white, so white text is skipped.
     */
    private static int findTextColor(ViewGroup viewTree) {
        // breadth-first search through all nested view groups for text views
        LinkedList<ViewGroup> linkedList = new LinkedList<>();
        linkedList.add(viewTree);
        int foundColor = 0;
        while (linkedList.size() > 0) {
            ViewGroup vg = linkedList.getFirst();
            for (int i = 0; i < vg.getChildCount(); i++) {
                if (vg.getChildAt(i) instanceof ViewGroup) {
                    linkedList.add((ViewGroup) vg.getChildAt(i));
                } else if (vg.getChildAt(i) instanceof TextView) {
                    if (((TextView) vg.getChildAt(i)).getCurrentTextColor() != -1) {
                        foundColor = ((TextView) vg.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // Drops the head after its child groups are queued; remove(Object) takes the first
            // occurrence, which is the head, so the loop ends once no groups remain.
            linkedList.remove(vg);
        }
        return foundColor;
    }

    @SuppressLint("RestrictedApi")
    public static int getNotificationTextColor(Context context) {
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setOngoing(false);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setSmallIcon(R.drawable.ajm);
        builder.setContentTitle(StringUtils.getString(R.string.bus));
        builder.setContentText(StringUtils.getString(R.string.bur));
        builder.setWhen(System.currentTimeMillis());
        notification = builder.build();
        try {
            int layoutId;
            // contentView may be null, so the builder's own content view is tried next; if both
            // are null, there is no layout to inflate.
            if (notification.contentView != null) {
                layoutId = notification.contentView.getLayoutId();
            } else {
                if (builder.getContentView() != null) {
                    layoutId = builder.getContentView().getLayoutId();
                } else {
                    return -1;
                }
            }
            ViewGroup notificationLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (notificationLayout == null) {
                return -1;
            }
            // A layout with the standard title view gives the color directly; the scan runs only
            // for layouts without it.
            if (notificationLayout.findViewById(android.R.id.title) != null) {
                return (((TextView) notificationLayout.findViewById(android.R.id.title)).getCurrentTextColor());
            }

            return findTextColor(notificationLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // return black as a fallback
        return Color.BLACK;
    }

    public static boolean isLightNotification(Context context) {
        // True when the text color is at least 180 from black. A -1 from a missing layout is white
        // (distance about 441), so it gives true. A 0 from an empty scan becomes black, so it
        // gives false.
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }


    private static boolean isColorSimilar(int color1, int color2) {
        // add alpha
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;
        int diffRed = Color.red(color1) - Color.red(color2);
        int diffGreen = Color.green(color1) - Color.green(color2);
        int diffBlue = Color.blue(color1) - Color.blue(color2);

        // Example: gray 0xFF808080 against black differs by 128 per channel, giving 128 * sqrt(3),
        // about 221.7, which is not similar.
        double distance = Math.sqrt(diffRed * diffRed
                + diffGreen * diffGreen
                + diffBlue * diffBlue);
        // the distance ranges from 0 to about 441 (255 * sqrt(3))
        return distance < 180;
    }
}
