/*
 * Routes clicks on the Xeb reader's media type buttons to XebPaperReaderActivity by view id. Cover
 * reloads the start block; photo, video and audio call the activity's static showPhotoGrid,
 * playVideo and playAudio with it; help calls openHelp. Any other view id does nothing.
 */
package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 图文混排版报纸 点击阅读界面不同的类型    封面  图片  视频  音频  帮助
 * <br/>
 *
 */
final class XebMediaTypeClickListener
        implements View.OnClickListener {

    private XebPaperReaderActivity activity; // 获取上下文对象

    XebMediaTypeClickListener(XebPaperReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.media_type_cover) {
            activity.loadStartBlock(); // 重新加载报纸封面
        }else if (v.getId() == R.id.media_type_photo) {
            XebPaperReaderActivity.showPhotoGrid(activity); // 显示相关图片界面
        } else if (v.getId() == R.id.media_type_video) {
            XebPaperReaderActivity.playVideo(activity); // 显示相关视频界面
        } else if (v.getId() == R.id.media_type_audio) {
            XebPaperReaderActivity.playAudio(activity); // 显示相关音频界面
        } else if (v.getId() == R.id.media_type_help) {
            activity.openHelp();
        }
    }
}
