/*
 * Opens a downloaded paper for reading when its row is tapped. The item is taken from the
 * TaskFilterAdapter's list and checked to be a LocalPaper whose file is on disk. It is then passed
 * to XebPaperReaderActivity.
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.util.ToastUtils;
import com.obvirio.epaper.util2.FileUtils;

import java.util.List;

final class LocalPaperItemClickListener implements
        AdapterView.OnItemClickListener {
    
    private ViewLocalPaperActivity activity;
    
    LocalPaperItemClickListener(ViewLocalPaperActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The adapter must be a TaskFilterAdapter; position indexes its getItems() list directly.
        TaskFilterAdapter taskFilterAdapter = (TaskFilterAdapter) parent.getAdapter();
        List<?> taskList = taskFilterAdapter.getItems();
        BaseItem baseItem = (BaseItem) taskList.get(position);
        // A null entry in the list is logged and the tap is ignored.
        if (baseItem == null) {
            EpaperLog.error("the local paper is not exist");
            return;
        }
        
        // Only LocalPaper items can be read; other items are only logged.
        if (!(baseItem instanceof LocalPaper)) {
            EpaperLog.error("the file is not dowload complete");
            return;
        }
        
        LocalPaper localPaper = (LocalPaper) baseItem;

        // A row whose file is no longer on storage shows a toast instead of launching the reader.
        String file = localPaper.getFilePath();
        if (!FileUtils.fileExists(file)) {
            ToastUtils.showLongToast(activity, R.string.common_paper_file_not_exist);
            return;
        }
        
        Intent intent = new Intent(activity,
                XebPaperReaderActivity.class);

        Bundle bundle = new Bundle();
        // The paper travels as a Serializable under "key_read_paper", and the reader starts for a
        // result with request code 3, so the result comes back to this activity under that code.
        bundle.putSerializable("key_read_paper", localPaper);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3);
    }

}
