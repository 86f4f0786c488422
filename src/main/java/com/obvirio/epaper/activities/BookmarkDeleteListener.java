/*
 * Dialog click listener for a bookmark's actions: the first dialog item (which == 0) deletes the
 * bookmark at the stored index through the owner's activity, and any other choice does nothing.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class BookmarkDeleteListener implements
        DialogInterface.OnClickListener {
    
    private ManageBookmarkLongClickListener owner;
    
    private int index;
    
    BookmarkDeleteListener(ManageBookmarkLongClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0: // 删除
            owner.activity.deleteBookmarkAt(index);
            break;
        default:
            break;
        }
    }

}
