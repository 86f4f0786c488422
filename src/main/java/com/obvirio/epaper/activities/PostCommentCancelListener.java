/*
 * Finishes the activity held by the given PostCommentTask when the dialog this listener is set on
 * is cancelled, so backing out of the dialog also leaves the comment screen.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 回复评论按返回键时退出该界面
 * <br/>
 *
 */
final class PostCommentCancelListener
        implements DialogInterface.OnCancelListener {

    private PostCommentTask loader;
    private SubPostCommentActivity activity;

    PostCommentCancelListener(PostCommentTask loader, SubPostCommentActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        loader.activity.finish();
    }
}
