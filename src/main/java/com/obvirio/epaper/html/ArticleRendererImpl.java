/*
 * Rewrites article HTML for display in two passes over plain strings, without a parser. init
 * stores the HTML, the image base url and the size limits, and creates a fresh block id list.
 * renderHtml turns every self-closing img tag's block_id into a src under the base url, scales
 * oversized images down and records each block id. rewriteLinks then points every anchor at the
 * local html file provider. getBlockIds returns the ids collected since the last init.
 */
package com.obvirio.epaper.html;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ArticleRendererImpl implements ArticleRenderer {
	private String html;
	private String imageBaseUrl;
	private int maxWidth;
	private int maxHeight;
	
	/**
	 * Created in init, which must run before renderHtml; a second render without a new init
	 * appends to the same list.
	 */
	private List blockIds;
	
	public ArticleRendererImpl() {
	}
	
	public final String renderHtml()  {
		if( this.html != null ) {
			String html = this.html;
			StringBuffer result = new StringBuffer();
			
			int pos = 0;
			
			while(true) {
				int index = html.indexOf( "<img", pos );
				
				if( index != -1 ) {
					
					int startPos = index;
					// Each img tag runs up to the next "/>", so tags are expected to be
					// self-closing and to carry numeric block_id, width and height attributes.
					int endPos = html.indexOf( "/>", startPos ) + 2;
					
					result.append( html.substring( pos, startPos ) );
					
					String imgTag = html.substring( startPos, endPos );

					if( imgTag.length() > 0 ) {
						int delPos = imgTag.indexOf( "block_id=\"" );
						
						String firstPart = imgTag.substring( 0, delPos );
						
						// Example: <img block_id="42" width=... becomes <img src="BASE42"
						// width=..., because only the attribute name is dropped and the id value
						// stays as the tail of the url.
						String lastPart = imgTag.substring( delPos + 10 );
						
						int pos1 = imgTag.indexOf( "block_id=\"" ) + 10;
						String blockIdStr = imgTag.substring( pos1, imgTag.indexOf( "\"", pos1 ) );
						
						// A non-numeric id throws NumberFormatException, which renderHtml does not
						// catch.
						int blockId = Integer.parseInt( blockIdStr );
						
						blockIds.add( blockId );
						
						// The block_id attribute name is replaced by src pointing at the image base url
						imgTag = firstPart + "src=\"" + imageBaseUrl + lastPart;
						
						int pos2 = imgTag.indexOf( "width=\"") + 7;
						int pos3 = imgTag.indexOf( "\"", pos2 );
						int width = Integer.parseInt( imgTag.substring( pos2, pos3 ) );
						
						int pos4 = imgTag.indexOf( "height=\"") + 8;
						int pos5 = imgTag.indexOf( "\"", pos4 );
						int height = Integer.parseInt( imgTag.substring( pos4, pos5 ) );
						
						// Scale the image down to fit the maximum size, keeping its aspect ratio
						if( width > maxWidth || height > maxHeight )  {
							int delta1 = maxHeight * width;
							int delta2 = maxWidth * height;
							
							int finalWidth;
							int finalHeight;
							
							// The larger cross product decides which side hits its limit. Example
							// with a 400x400 limit: 800x600 gives 320000 > 240000, so width
							// becomes 400 and height 600*400/800 = 300. For 300x900, 120000 <
							// 360000, so height becomes 400 and width 300*400/900 = 133 with
							// integer division.
							if( delta1 > delta2 ) {			
								finalHeight = height * maxWidth / width;
								finalWidth = this.maxWidth;
							}else {
								finalWidth = width * maxHeight / height;
								finalHeight = maxHeight;
							}
							
							String sPart1 = imgTag.substring( 0, pos2 );
							String sPart2 = imgTag.substring(pos3, imgTag.length() );
							
							imgTag = sPart1 + finalWidth + sPart2;
								
							// The width replacement shifted the later characters, so the height
							// value is located again before it is replaced.
							int pos6 = imgTag.indexOf( "height=\"" ) + 8;
							int pos7 = imgTag.indexOf( "\"", pos6 );
							
							sPart1 = imgTag.substring(0, pos6);
							sPart2 = imgTag.substring(pos7, imgTag.length());
							
							imgTag = sPart1 + finalHeight + sPart2;
							
						}
					}
					
					result.append( imgTag );
					
					pos = endPos;
				}else {
					result.append( html.substring( pos, html.length() ) );
					
					break;
				}
			}

			String htmlCont = result.toString();

			// Links are rewritten after images, so img block_id attributes inside anchors are
			// already gone and the anchor pass only finds the anchor's own block_id.
			return rewriteLinks( htmlCont );
		}else {
			return null;
		}
	}
	
	// Points every link at the local html file provider, encoding the link type and its target id
	private static String rewriteLinks( final String html ) {
		StringBuffer result = new StringBuffer();
		
		int pos = 0;
		
		while( true ) {
			int startPos = html.indexOf( "<a ", pos );
			
			if( startPos != -1 ) {
				int endPos = html.indexOf( "</a>", startPos ) + 4;

				result.append( html.substring( pos, startPos ) );
				
				String aTag = html.substring( startPos, endPos );
				
				if( !TextUtils.isEmpty( aTag ) && aTag.startsWith( "<a " ) ) {
					int x_typeIndex = aTag.indexOf( "x_type=\"" );
					
					x_typeIndex += 8;
					
					// indexOf returns -1 when x_type is missing, and -1 + 8 = 7 falls below 8,
					// which marks that case.
					boolean noXtype = x_typeIndex < 8;
					
					String x_typeValue = aTag.substring( x_typeIndex, aTag.indexOf( "\"", x_typeIndex ) );
					
					if( !noXtype && x_typeValue.equals( "xeb_remark" ) ) {
						StringBuilder remarkLinkBuilder = new StringBuilder();
						
						final char separator = File.separatorChar;						
						
						remarkLinkBuilder.append( "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" );
						remarkLinkBuilder.append( separator );
						remarkLinkBuilder.append( "interact://" );
						remarkLinkBuilder.append( 2 );
						remarkLinkBuilder.append( separator );

						int x_aidIndex= aTag.indexOf( "x_aid=\"" ) + 7;
						
						int x_aidIndex2 = aTag.indexOf( "\"", x_aidIndex );
						
						remarkLinkBuilder.append( aTag.substring( x_aidIndex, x_aidIndex2 ) );
						
						int linkPos1 = aTag.indexOf( "href=\"" );
						
						if( linkPos1 >= 0) {
							int linkPos2 = aTag.indexOf( "\"", linkPos1 + 6 );
							
							// An existing href value is replaced; without one, a new href is
							// inserted right after "<a".
							aTag = aTag.substring( 0, linkPos1 + 6 ) + remarkLinkBuilder + aTag.substring(linkPos2);
						}else {
							aTag = aTag.substring( 0, 2 ) + " href=\"" +  remarkLinkBuilder + "\"" + aTag.substring(2);	
						}	
					}else if( !noXtype ) {
						int pos1 = aTag.indexOf( "block_id=\"" ) + 10;
						
						// A missing block_id gives -1 + 10 = 9, so this check skips anchors
						// without one and leaves them unchanged.
						if( pos1 > 10 ) {
							int pos2 = aTag.indexOf( "\"", pos1 );
							
							StringBuilder linkBuilder = new StringBuilder();	
							
							final char separator = File.separatorChar;
							
							linkBuilder.append( "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" );
							linkBuilder.append( separator );					
							linkBuilder.append( "interact://" );
							
							if( x_typeValue.equals( "text" ) ) {
								linkBuilder.append( 10 );
							}else if( x_typeValue.equals( "pic" ) ) {
								linkBuilder.append( 11 );
							}else if( x_typeValue.equals( "video-3gp" ) ) {
								linkBuilder.append( 5 );
							}else if( x_typeValue.equals( "audio-mp3" ) ) {
								linkBuilder.append( 6 );
							}else if( x_typeValue.equals( "video-mp4" ) ) {
								linkBuilder.append( 4 );
							}else if( x_typeValue.equals( "xeb_news" ) ) {
								linkBuilder.append( 13 );
							}else {
								linkBuilder.append( 0 );
							}
							linkBuilder.append( separator );
							
							int linkPos1 = aTag.indexOf( "href=\"" );
							
							int linkPos2 = aTag.indexOf( "\"", linkPos1 + 6 );
							
							if( linkPos1 > 0 ) {
								aTag = aTag.substring( 0, linkPos1 + 6 ) +
									linkBuilder.toString() + aTag.substring(pos1, pos2) + aTag.substring(linkPos2);
							}else {
								aTag = aTag.substring( 0, 2 ) + " href=\"" +
										linkBuilder.toString() + aTag.substring(pos1, pos2) + "\"" + aTag.substring(2);
							}						
						}	
					}else {				
						int linkPos1 = aTag.indexOf( "href=\"" );
	
						if( linkPos1 >= 0) {
							String aTagPart1 = aTag.substring(0, linkPos1 + 6);
													
							final char separator = File.separatorChar;						
	
							aTag = aTagPart1 + "content://com.obvirio.epaper.docool.amoi.htmlfileprovider" + separator +
									"interact://12" + separator + aTag.substring( linkPos1 + 6 );
						}
					}
				}
	
				result.append( aTag );
				
				pos = endPos;
			}else {
				result.append( html.substring( pos, html.length() ) );
				break;
			}
		}

		return result.toString();
	}

	public final void init(String html, String imageBaseUrl, int maxWidth, int maxHeight) {
		this.html = html;
		
		this.imageBaseUrl = imageBaseUrl;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		// Each init starts a new id list, so ids from an earlier render are not mixed in.
		blockIds = new ArrayList();
	}
	
	public final List getBlockIds() {
		return blockIds;
	}	
}
