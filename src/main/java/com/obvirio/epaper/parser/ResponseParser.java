/*
 * Reads a response XML document with a pull parser into a single Download node. Attributes of the
 * response element, together with the value attributes of the time and free elements, set fields
 * on that Download. Each item element becomes an Article, appended to a list that is attached once
 * the document ends. Nesting and end tags are ignored, so items are collected wherever they
 * appear. Any exception, including a badly formed number, fails the whole parse as a
 * ParseException with no cause.
 */
package com.obvirio.epaper.parser;

import android.text.TextUtils;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Article;
import com.obvirio.epaper.model2.Download;
import com.obvirio.epaper.model2.Node;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ResponseParser extends BaseParser
{
	/**
	 * Element names, matched case-insensitively; the constants from showInfoTag on name
	 * attributes. timeTag and timeAttrTag hold the same string, one for the time element and one
	 * for an item attribute.
	 */
	private final String responseTag = "response";
	private final String itemTag = "item";
	private final String timeTag = "time";
	private final String freeTag = "free";
	
	private final String showInfoTag = "show_info";
	private final String phoneNumTag = "phoneNum";
	private final String resultTag = "result";
	
	private final String nameTag = "name";
	private final String productIdTag = "productId";
	private final String productNameTag = "productName";
	private final String msgIdTag = "msgId";
	private final String hrefTag = "href";
	private final String uidTag = "uid";
	private final String timeAttrTag = "time";
	private final String filesizeTag = "filesize";
	private final String skinIdTag = "SkinId";
	private final String titleTag = "title";
	private final String updateTypeTag = "updateType";
	
	private final String valueTag = "value";
	
	private Download parseResponse(InputStream in) throws ParseException
	{
		try
		{
			// A null stream throws here, and the catch below turns that into a ParseException.
			if(in == null)
			{
				throw new RuntimeException();
			}
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			
			// Created before reading, so fields the document never sets keep their defaults, and
			// repeated response, time or free elements overwrite earlier values.
			Download download=new Download();
			
			int eventType = parser.getEventType();
			String currentTag;
			Article article;
			
			ArrayList<Article> items=new ArrayList<Article>();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					// Logs every start tag name, so a document produces one log line per element.
					EpaperLog.info("---xml currentTag = " + currentTag);
					if(currentTag.equalsIgnoreCase(responseTag))
					{
						download.setShowInfo(parser.getAttributeValue(null, showInfoTag));
						download.setPhoneNum(parser.getAttributeValue(null, phoneNumTag));
						currentTag=parser.getAttributeValue(null, resultTag);
						
						// A missing result leaves the result unset. A non-numeric result throws
						// NumberFormatException, which ends the whole parse through the catch
						// below.
						if(currentTag!=null)
							download.setResult(Integer.parseInt(currentTag));
						
						currentTag=parser.getAttributeValue(null, uidTag);
						if(currentTag!=null)
							download.setUid(currentTag);
					}
					else if (currentTag.equalsIgnoreCase(itemTag)) 
					{
						article = new Article();
						article.setMsgId(parser.getAttributeValue(null, msgIdTag));
						article.setName(parser.getAttributeValue(null, nameTag));
						article.setHref(parser.getAttributeValue(null, hrefTag));
						article.setProductId(parser.getAttributeValue(null, productIdTag));
						article.setProductName(parser.getAttributeValue(null, productNameTag));
						article.setTime(parser.getAttributeValue(null, timeAttrTag));
						// An empty or missing filesize is skipped; a non-numeric one throws and
						// fails the parse.
						currentTag=parser.getAttributeValue(null, filesizeTag);
						if(!TextUtils.isEmpty(currentTag))
							article.setFileSize(Long.parseLong(currentTag));
						article.setTitle(parser.getAttributeValue(null, titleTag));
						// Only a missing updateType is skipped; an empty string still reaches
						// parseInt and fails the parse, unlike filesize and SkinId, which test for
						// empty.
						currentTag=parser.getAttributeValue(null, updateTypeTag);
						if(currentTag!=null)
							article.setUpdateType(Integer.parseInt(currentTag));
						article.setNote(parser.getAttributeValue(null, hrefTag));
						// An empty or missing SkinId becomes 0; SkinId="7", for example, gives 7.
						currentTag=parser.getAttributeValue(null, skinIdTag);
						if(TextUtils.isEmpty(currentTag))
							article.setSkinId(0);
						else
							article.setSkinId(Integer.parseInt(currentTag));
						
						//将item对象添加到队列中
						items.add(article);
					}
					else if(currentTag.equalsIgnoreCase(timeTag))
					{
						// The time element's own value attribute, parsed as a long; if it is empty
						// or missing, the Download time stays unset.
						currentTag = parser.getAttributeValue(null, valueTag);
						if(!TextUtils.isEmpty(currentTag))
						{
							download.setTime(Long.parseLong(currentTag));
						}
					}
					else if(currentTag.equalsIgnoreCase(freeTag)){
						currentTag = parser.getAttributeValue(null, valueTag);
						EpaperLog.info("---xml free = " + currentTag);
						// Any non-empty value, even "0", marks the download free. Empty or
						// missing marks it not free.
						if(!TextUtils.isEmpty(currentTag))
						{
							download.setFree(true);
						}
						else
						{
							download.setFree(false);
						}
					}
					break;
				// End tags close nothing here because no stack is kept.
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.nextToken();
			}//end while
			
			// Set even when no item appeared, as an empty list.
			download.setItems(items);
			return download;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParseException();
		}
	}
	
	/**
	 * Returns the Download, which is a Node.
	 */
	@Override
	public final Node parse(InputStream in) throws ParseException
	{
		return parseResponse(in);
	}
}
