/*
 * Maps the current skin number to Android resource ids for drawables and colors, so views can pick
 * red, green, orange, brown or default artwork. setSkin chooses the skin, and every getter
 * switches on it. The numbers 1 to 4 select red, green, orange and brown, and any other value,
 * including the starting 0, falls back to the default set. The getters only return ids; the caller
 * loads the resources.
 */
package com.obvirio.epaper.shelf;

import com.obvirio.epaper.docool.amoi.R;

public final class SkinResolver
{
	/**
	 * The switches below use this same numbering as literal values: 0 default, 1 red, 2 green, 3
	 * orange, 4 brown.
	 */
	private int skinDefault;
	private int skin;
	private int skinRed;
	private int skinGreen;
	private int skinOrange;
	private int skinBrown;

	public SkinResolver()
	{
		this.skinDefault = 0;
		this.skinRed = 1;
		this.skinGreen = 2;
		this.skinOrange = 3;
		this.skinBrown = 4;

		// A new resolver uses the default skin until setSkin is called.
		this.skin = skinDefault;
	}

	public final int getContentTypeBackground()
	{
		int result;
		switch (skin)
		{
		case 1:
			result = R.drawable.content_type_bk_red;
			break;
		case 2:
			result = R.drawable.content_type_bk_green;
			break;
		case 3:
			result = R.drawable.content_type_bk_orange;
			break;

		case 4:
			result = R.drawable.content_type_bk_brown;
			break;
		default:
			// Reached for skin 0 and for any number outside 1 to 4.
			result = R.drawable.content_type_bk;
			break;
		}

		return result;
	}

	public final void setSkin(int s)
	{
		// The value is not range-checked: a number such as 7 or -1 simply makes every getter
		// return the default resources.
		this.skin = s;
	}

	public final int getContentTypeHeader()
	{
		switch (skin)
		{
		case 1:
			return R.drawable.content_type_head_red;
		case 2:
			return R.drawable.content_type_head_green;
		case 3:
			return R.drawable.content_type_head_orange;
		case 4:
			return R.drawable.content_type_head_brown;
		default:
			return R.drawable.content_type_head;
		}
	}

	public final int getNewsItemBackground(int ithItem)
	{
		switch (skin)
		{
		case 1:
			// Even indexes take the "one" selector and odd indexes the "two" selector, so rows
			// alternate: items 0 and 2 get "one" and item 1 gets "two". A negative odd index
			// leaves a remainder of -1, which is not 0, so it also takes "two".
			return ithItem % 2 == 0 ? R.drawable.news_item_one_skin_red_selector : R.drawable.news_item_two_skin_red_selector;
		case 2:
			return ithItem % 2 == 0 ? R.drawable.news_item_one_skin_green_selector : R.drawable.news_item_two_skin_green_selector;
		case 3:
			return ithItem % 2 == 0 ? R.drawable.news_item_one_skin_orange_selector : R.drawable.news_item_two_skin_orange_selector;
		case 4:
			return ithItem % 2 == 0 ? R.drawable.news_item_one_skin_brown_selector : R.drawable.news_item_two_skin_brown_selector;
		default:
			return ithItem % 2 == 0 ? R.drawable.news_item_one_selector : R.drawable.news_item_two_selector;
		}
	}

	public final int getNewsItemFirstBackground()
	{
		// Each skin has its own selector for the first news item, which sits outside the even/odd
		// alternation of getNewsItemBackground.
		switch (skin)
		{
		case 1:
			return R.drawable.news_item_first_skin_red_selector;
		case 2:
			return R.drawable.news_item_first_skin_green_selector;
		case 3:
			return R.drawable.news_item_first_skin_orange_selector;
		case 4:
			return R.drawable.news_item_first_skin_brown_selector;
		default:
			return R.drawable.news_item_first_selector;
		}
	}

	public final int getMediaTypeBackground(int ithItem)
	{
		switch (skin)
		{
		case 1:
		{
			int result;

			// Items 2, 3 and 4 map to their own selectors; every other index, including 0, 1 and
			// anything from 5 up, takes the _5 selector.
			if (ithItem == 2)
			{
				result = R.drawable.media_type_skin_red_selector_2;
			}
			else if (ithItem == 3)
			{
				result = R.drawable.media_type_skin_red_selector_3;
			}
			else if (ithItem == 4)
			{
				result = R.drawable.media_type_skin_red_selector_4;
			}
			else
			{
				result = R.drawable.media_type_skin_red_selector_5;
			}
			return result;
		}
		case 2:
		{
			int result;

			if (ithItem == 2)
			{
				result = R.drawable.media_type_skin_green_selector_2;
			}
			else if (ithItem == 3)
			{
				result = R.drawable.media_type_skin_green_selector_3;
			}
			else if (ithItem == 4)
			{
				result = R.drawable.media_type_skin_green_selector_4;
			}
			else
			{
				result = R.drawable.media_type_skin_green_selector_5;
			}
			return result;
		}
		case 3:
		{
			int result;

			if (ithItem == 2)
			{
				result = R.drawable.media_type_skin_orange_selector_2;
			}
			else if (ithItem == 3)
			{
				result = R.drawable.media_type_skin_orange_selector_3;
			}
			else if (ithItem == 4)
			{
				result = R.drawable.media_type_skin_orange_selector_4;
			}
			else
			{
				result = R.drawable.media_type_skin_orange_selector_5;
			}
			return result;
		}
		case 4:
		{
			int result;

			if (ithItem == 2)
			{
				result = R.drawable.media_type_skin_brown_selector_2;
			}
			else if (ithItem == 3)
			{
				result = R.drawable.media_type_skin_brown_selector_3;
			}
			else if (ithItem == 4)
			{
				result = R.drawable.media_type_skin_brown_selector_4;
			}
			else
			{
				result = R.drawable.media_type_skin_brown_selector_5;
			}
			return result;
		}
		default:
		{
			int result;
			// The default skin uses the same 2, 3, 4 or otherwise split as the colored skins.
			if (ithItem == 2)
			{
				result = R.drawable.media_type_selector_2;
			}
			else if (ithItem == 3)
			{
				result = R.drawable.media_type_selector_3;
			}
			else if (ithItem == 4)
			{
				result = R.drawable.media_type_selector_4;
			}
			else
			{
				result = R.drawable.media_type_selector_5;
			}
			return result;
		}
		}

	}

	/**
	 * Returns the small point icon drawn in the current skin's color, with the plain icon as the
	 * fallback.
	 */
	public final int getLittlePointIcon()
	{
		switch (skin)
		{
		case 1:
			return R.drawable.little_point_red;
		case 2:
			return R.drawable.little_point_green;
		case 3:
			return R.drawable.little_point_orange;
		case 4:
			return R.drawable.little_point_brown;
		default:
			return R.drawable.little_point;
		}
	}

	public final int getMediaTypeTextColor()
	{
		// Returns a color resource id rather than a drawable, so the caller must resolve it as a
		// color.
		switch (skin)
		{
		case 1:
			return R.color.skin_red_color_media_type_text;
		case 2:
			return R.color.skin_green_color_media_type_text;
		case 3:
			return R.color.skin_orange_color_media_type_text;
		case 4:
			return R.color.skin_brown_color_media_type_text;
		default:
			return R.color.skin_color_media_type_text;
		}
	}
}
