/*
 * Base for notifiers that post to the system NotificationManager and keep a table of
 * completed-task notification ids keyed by task name. Subclasses fill the table and read it for
 * numbering and counts. cancelAll empties both the shade and the table together, and formatSize
 * renders byte counts for display.
 */
package com.obvirio.epaper.service;

import android.app.NotificationManager;
import android.content.Context;

import java.text.DecimalFormat;
import java.util.Hashtable;

public abstract class AbstractNotifier {

    protected NotificationManager notificationManager;

    /**已完成任务的通知编号，以任务名为键*/
    protected Hashtable notificationIds;

    protected Context context;

    public AbstractNotifier(Context ctx) {

        context = ctx;

        notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationIds == null)
            notificationIds = new Hashtable();
    }

    /**
     * Sizes below 1024 stay in bytes and larger ones become kilobytes. For example, 1536 gives
     * "1.50K" with decimal true and "1K" with false, because the long division truncates; 512
     * gives "512B" either way.
     */
    public static String formatSize(long size, boolean decimal) {
        String dis;

        if (decimal) {
            DecimalFormat df = new DecimalFormat("#.00");
            if (size < 1024) {
                dis = size + "B";
            } else {
                dis = df.format((double)size/1024) + "K";
            }
        } else {
            if (size < 1024) {
                dis = size + "B";
            } else {
                long value = size / 1024;
                dis = value + "K";
            }
        }
        return dis;
    }

    /**
     * Clearing the ids as well restarts the subclass's count and numbering, so the next completed
     * task is counted as the first. The table is left untouched when there is no manager.
     */
    public final void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
            if (notificationIds != null) {
                notificationIds.clear();
            }
        }
    }
}
