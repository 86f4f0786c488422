/*
 * Handles a choice in the action dialog for one paper download task. The clicked label is matched
 * against the activity's actionLabels map, and the task is then started, stopped, unlocked, locked
 * or deleted.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;

final class LocalPaperActionListener implements
        DialogInterface.OnClickListener {
    
    private ViewLocalPaperActivity activity;
    
    private CharSequence[] items;
    
    private DownloadXebPaperTask downloadTask;
    
    LocalPaperActionListener(ViewLocalPaperActivity activity,
            CharSequence[] items, DownloadXebPaperTask downloadTask) {
        this.activity = activity;
        this.items = items;
        this.downloadTask = downloadTask;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Matching is done on the label text rather than on which, so the items array may hold any
        // subset of the actions in any order; which must still be a valid index into items.
        CharSequence label = items[which];
        if (label.equals(activity.actionLabels.get(PaperAction.RESTART.toString()))) {
            // 开始/重新开始
            activity.startTask(downloadTask);
        } else if (label
                .equals(activity.actionLabels.get(PaperAction.STOP.toString()))) {
            // 暂停
            activity.stopTask(downloadTask);
        } else if (label.equals(activity.actionLabels.get(PaperAction.UNLOCK.toString()))) {
            // 解锁
            ViewLocalPaperActivity.unlockTask(activity, downloadTask);
        } else if (label.equals(activity.actionLabels.get(PaperAction.LOCK.toString()))) {
            // 上锁
            ViewLocalPaperActivity.lockTask(activity, downloadTask);
        } else if (label.equals(activity.actionLabels.get(PaperAction.DELETE.toString()))) {
            // 删除
            ViewLocalPaperActivity.deleteTask(activity, downloadTask);
        } else {
            // A label that matches none of the five actions is only logged, and no task state
            // changes.
            EpaperLog.error("unexcepted operation type");
        }

    }

}
