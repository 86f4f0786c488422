/*
 * Font-list dialog handler that maps the chosen position to an entry of
 * R.array.reader_font_values. Only when that entry differs from the current reader font does it
 * store it in readerSettings and call applyFontOption after dismissing.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.docool.amoi.R;

final class FontChoiceListener implements DialogInterface.OnClickListener {

    private ReaderActivity activity;
    
    FontChoiceListener(ReaderActivity activity) {

        this.activity = activity ;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        String[] fontValuesArray = activity.getResources().getStringArray(R.array.reader_font_values);
        // which must index into R.array.reader_font_values, and getReaderFont must not return null.
        String fontValue = fontValuesArray[which];

        // Picking the same font just closes the dialog, with no settings write and no reapply.
        if (activity.readerSettings.getReaderFont().equals(fontValue)) {

            dialog.dismiss();
        } else {
            activity.readerSettings.setReaderFont(fontValue);
            dialog.dismiss();
            activity.applyFontOption(fontValue);
        }
    }
}
