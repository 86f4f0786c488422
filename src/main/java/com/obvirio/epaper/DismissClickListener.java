/*
 * Dialog button listener that closes the dialog it was clicked in and leaves the activity open.
 */
package com.obvirio.epaper;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    private BasePaperInfoActivity activity;

    DismissClickListener(BasePaperInfoActivity activity)
    {
	this.activity=activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	dialog.dismiss();
    }
}
