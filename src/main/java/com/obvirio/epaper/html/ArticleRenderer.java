/*
 * Contract for rewriting article HTML for display; the implementation expects init before
 * renderHtml and getBlockIds.
 */
package com.obvirio.epaper.html;

import java.util.List;

public interface ArticleRenderer {
	public String renderHtml();
	
	public List getBlockIds();
	
	public void init(final String html, final String imageBaseUrl, final int maxWidth, final int maxHeight );
}
