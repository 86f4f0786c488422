/*
 * Click handler that loads the next page of interactive-topic entries. It compares the adapter's
 * last item with the activity's loaded count, then either shows a last-page toast or starts an
 * InteractInfoLoadTask for the following page.
 */
package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.settings.ServerConfig;
import com.obvirio.epaper.util.ToastUtils;

final class InteractNextPageListener implements View.OnClickListener {
    /**
     * the owner.
     */
    private SubInteractInfoActivity activity;
    
    InteractNextPageListener(SubInteractInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {

        // Needs at least one item in the adapter, since it reads the row at getCount() - 1.
        ServerConfig lastItem = (ServerConfig) activity.adapter
                .getItem(activity.adapter.getCount() - 1);
        // The last row's version string acts as a marker: when it equals loadedCount, for example
        // "20" and 20, no further page is requested.
        if (lastItem.getVersion().equals(String.valueOf(activity.loadedCount))) { // 没有最后一页了
            ToastUtils.showLongToast(activity.getBaseContext(),
                    R.string.inter_tip_lastpage);
        } else {
            InteractInfoLoadTask interactInfoLoadTask = new InteractInfoLoadTask(
                    activity, activity);
            // pageNum is advanced before the request, so the URL carries the new page: page 1
            // becomes "&pageNum=2" appended to the topic's avatar URL.
            activity.pageNum = activity.pageNum + 1;
            String url = activity.topicInfo.getAvatarUrl();
            url = url + "&pageNum=" + String.valueOf(activity.pageNum);
            interactInfoLoadTask.execute(new String[]{url});
        }

    }

}
