// Stand-in for the unavailable .xeb reader library: the non-empty blocks of an issue in id order.
package com.xeb.core.catalog;

import com.xeb.core.content.ContentItem;

import java.util.ArrayList;

public class ItemCatalog extends ArrayList<ContentItem> {
}
