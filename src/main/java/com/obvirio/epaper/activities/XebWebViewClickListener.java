package com.obvirio.epaper.activities;

import android.view.View;
import android.webkit.WebView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.ToastUtils;

/**
 * Xeb报纸里点击图片后的显示
 * <br/>
 *
 */
final class XebWebViewClickListener
        implements View.OnClickListener {

    private XebPaperReaderActivity activity;

    XebWebViewClickListener(XebPaperReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            // The tip is shown only for image hits (plain or linked) in video content while the
            // index grid has no adapter or is empty. getBookmarkTitle must not be null.
            if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                    && activity.getBookmarkTitle().contains("|视频")
                    && (activity.indexGrid.getAdapter()==null || activity.indexGrid.getAdapter().getCount() <= 0)) {
                ToastUtils.showToast(activity.getBaseContext(), R.string.dialog_content_tip);
            }
        }
    }
}
