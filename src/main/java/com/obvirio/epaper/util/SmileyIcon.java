/*
 * Maps a smiley number to its drawable resource by indexing a fixed table whose position i holds
 * smiley_i.
 */
package com.obvirio.epaper.util;

import com.obvirio.epaper.docool.amoi.R;

/**
 * The 17 smiley icons, numbered in the order of R.array.default_smiley_texts.
 */
public final class SmileyIcon {
	public static final int ICON_00 = 0, ICON_01 = 1, ICON_02 = 2, ICON_03 = 3, ICON_04 = 4, ICON_05 = 5,
			ICON_06 = 6, ICON_07 = 7, ICON_08 = 8, ICON_09 = 9, ICON_10 = 10, ICON_11 = 11, ICON_12 = 12,
			ICON_13 = 13, ICON_14 = 14, ICON_15 = 15, ICON_16 = 16;

	/**
	 * The order must match the ICON_ constants, so that ICON_05 picks smiley_05.
	 */
	private static final int[] resIds = {
		R.drawable.smiley_00, R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03,
		R.drawable.smiley_04, R.drawable.smiley_05, R.drawable.smiley_06, R.drawable.smiley_07,
		R.drawable.smiley_08, R.drawable.smiley_09, R.drawable.smiley_10, R.drawable.smiley_11,
		R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
		R.drawable.smiley_16
	};

	public static int getResId(int icon) {
		// There is no bounds check: any number outside 0 to 16, e.g. 17, throws
		// ArrayIndexOutOfBoundsException.
		return resIds[icon];
	}
}
