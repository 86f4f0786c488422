/*
 * Dialog button listener that finishes the activity it was built with, whichever button or dialog
 * fired it.
 */
package com.obvirio.epaper;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
    private BasePaperInfoActivity activity;

    ExitClickListener(BasePaperInfoActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
	activity.finish();
    }
}
