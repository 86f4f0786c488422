/*
 * Reads a page XML document with a pull parser and returns a Catalog tree built from its page,
 * block, item, button, img and text elements. As each element opens, its attributes are copied
 * onto a new model object, and integer attributes go through parseIntAttribute, so missing or bad
 * numbers become 0. Nesting is rebuilt only on close: the child is attached according to the type
 * number of the node beneath it. The page end tag pops nothing, so the root stays at the bottom of
 * the stack. Any failure inside the parse loop surfaces as a ParseException.
 */
package com.obvirio.epaper.parser;

import com.obvirio.epaper.model2.Advert;
import com.obvirio.epaper.model2.Catalog;
import com.obvirio.epaper.model2.Issue;
import com.obvirio.epaper.model2.Link;
import com.obvirio.epaper.model2.Node;
import com.obvirio.epaper.model2.Section;
import com.obvirio.epaper.model2.Thumbnail;

import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds a Catalog tree with a stack. Each recognised start tag pushes a node. Each recognised end
 * tag other than page pops that node and attaches it to the node beneath it; other elements are
 * skipped.
 */
public final class PageParser extends BaseParser 
{
	//page
	private final String pageTag = "page";
	/**
	 * These element names, with pageTag above, are compared case-insensitively against start and
	 * end tags; the constants from typeTag on name attributes.
	 */
	private final String blockTag = "block";
	private final String itemTag = "item";
	private final String textTag = "text";
	private final String imgTag = "img";
	private final String buttonTag = "button";
	
	private final String typeTag = "type";
	private final String resultTag = "result";
	private final String showInfoTag = "show_info";
	private final String lastmodifyTag = "lastmodify";
	private final String topicbriefTag = "topicbrief";
	
	private final String hrefTag = "href";
	private final String linkTag = "link";
	/**
	 * Same string as imgTag, but used only as the item attribute that holds the issue image, never
	 * as an element name.
	 */
	private final String imageTag = "img";
	private final String pubtimeTag = "pubtime";
	private final String topimgTag = "topimg";
	private final String pnTag = "pn";
	private final String istopTag = "istop";
	
	private final String titleTag = "title";
	private final String subtitleTag = "subtitle";
	
	private final String selectedTag = "selected";
	private final String numTag = "num";
	private final String totalnumTag = "totalnum";
	
	private final String idTag = "id";
	private final String valueTag = "value";
	private final String srcTag = "src";
	
	private final String showTag = "show";
	private final String nameTag = "name";
	
	/**
	 * Returns the attribute as an int, or 0 when it is missing, empty or not a valid integer; for
	 * example "12" gives 12, while "abc" prints a stack trace and gives 0, so a 0 cannot be told
	 * apart from an absent value.
	 */
	private static int parseIntAttribute(XmlPullParser parser, String attrName) 
	{
		try 
		{
			String tmp = parser.getAttributeValue(null, attrName);
			if (tmp != null && !tmp.equals("")) 
			{
				return Integer.parseInt(tmp);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return 0;
	}
    
    private Catalog parseStream(InputStream in) throws com.obvirio.epaper.parser.ParseException 
	{
		// Null is rejected before the try, so it escapes as an unchecked RuntimeException rather
		// than a ParseException.
		if (in == null) 
		{
			throw new RuntimeException();
		}
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, null);
			
			int eventType = parser.getEventType();
			String currentTag;
			Catalog root=null;
			Issue issue=null;
			Advert advert;
			Link link;
			Section section;
			Thumbnail th;
			// Holds the open recognised elements; when page encloses everything, its root sits at
			// the bottom and gives each closing child a parent to pop.
			Stack<Node> stack=new Stack<Node>();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					if(currentTag.equalsIgnoreCase(pageTag))
					{
						root = new Catalog();
						
						// A result of 0, or a missing or non-numeric one, marks the catalog
						// visible; any other number, such as 3, locks it.
						if(parseIntAttribute(parser, resultTag) == 0)
						{
							root.setSelected(Catalog.visible);
						}
						else
						{
							root.setSelected(Catalog.locked);
						}
						root.setTitle(parser.getAttributeValue(null, showInfoTag));
						root.setLastModify(parser.getAttributeValue(null, lastmodifyTag));
						
						stack.push(root);
					}
					else if (currentTag.equalsIgnoreCase(blockTag)) 
					{
						section=new Section();
                        section.setBlockType(parseIntAttribute(parser, typeTag));
                        section.setCount(parseIntAttribute(parser, numTag));
                        section.setTotalNum(parseIntAttribute(parser, totalnumTag));
                        section.setTopicBrief(parser.getAttributeValue(null, topicbriefTag));
                        section.setTitle(parser.getAttributeValue(null, titleTag));
                        section.setImage(parser.getAttributeValue(null, hrefTag));
                        section.setSummary(parser.getAttributeValue(null, idTag));
						
						stack.push(section);
					} 
					else if (currentTag.equalsIgnoreCase(itemTag)) 
					{
						issue=new Issue();
                        issue.setTitle(parser.getAttributeValue(null, titleTag));
                        issue.setSubtitle(parser.getAttributeValue(null, subtitleTag));
                        issue.setLanguage(parser.getAttributeValue(null, linkTag));
                        issue.setHref(parser.getAttributeValue(null, hrefTag));
                        issue.setId(parser.getAttributeValue(null, idTag));
                        issue.setPageCount(parseIntAttribute(parser, numTag));
                        // An issue is free only when selected parses to a positive number; 0,
                        // negatives, missing or bad values leave it not free.
                        issue.setFree(parseIntAttribute(parser, selectedTag) > 0);
                        issue.setImg(parser.getAttributeValue(null, imageTag));
                        issue.setPubTime(parser.getAttributeValue(null, pubtimeTag));
                        issue.setPn(parser.getAttributeValue(null, pnTag));
                        issue.setTopImg(parser.getAttributeValue(null, topimgTag));
                        issue.setTop((parseIntAttribute(parser, istopTag) > 0 ? true : false));
						
						stack.push(issue);
					} 
					else if (currentTag.equalsIgnoreCase(buttonTag)) 
					{
						advert = new Advert();
						
                        // Only show equal to exactly 1 makes the advert visible; 2 or a missing
                        // value both hide it.
                        if (parseIntAttribute(parser, showTag) == 1)
						{
							advert.setVisible(true);
						} 
						else 
						{
							advert.setVisible(false);
						}
						
						advert.setPosition(parseIntAttribute(parser, typeTag));
						advert.setLink(parser.getAttributeValue(null, hrefTag));
						advert.setImageUrl(parser.getAttributeValue(null, nameTag));
						
						stack.push(advert);
					} 
					else if (currentTag.equalsIgnoreCase(imgTag))
					{
						link = new Link();
						link.setSrc(parser.getAttributeValue(null, srcTag));
						link.setLabel(parser.getAttributeValue(null, hrefTag));
						stack.push(link);
					} 
					else if(currentTag.equalsIgnoreCase(textTag))
					{
						th=new Thumbnail();
						th.setName(parser.getAttributeValue(null, nameTag));
						th.setCaption(parser.getAttributeValue(null, valueTag));
						th.setDescription(parser.getAttributeValue(null, hrefTag));
						stack.push(th);
					}
					// Unrecognised start tags push nothing and the end-tag check below skips them
					// too, so their children attach to the nearest recognised ancestor.
					break;
				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					//进行出栈操作
					if (currentTag.equalsIgnoreCase(blockTag) || currentTag.equalsIgnoreCase(itemTag)
							|| currentTag.equalsIgnoreCase(buttonTag) || currentTag.equalsIgnoreCase(imgTag)
							|| currentTag.equalsIgnoreCase(textTag)) 
					{
						// Needs at least two nodes on the stack; a recognised element that closes
						// with no recognised parent beneath it makes the second pop throw
						// EmptyStackException, which the catch turns into a ParseException.
						Node node=stack.pop();
						Node node2=stack.pop();
						// 1: section, 4: issue, 6: catalog
						if(node2.getType()==1)
						{
							((Section)node2).addChild(node);
						}
						else if(node2.getType()==4)
						{
							((Issue)node2).addArticle(node);
						}
						else if(node2.getType()==6)
						{
							((Catalog)node2).addItem(node);
						}
						// Puts the parent back so that later siblings and its own end tag find it;
						// if the parent's type matched none of the three cases, the child is
						// simply dropped.
						stack.push(node2);
					}
					break;
				case XmlPullParser.START_DOCUMENT:
					// This empty Catalog is never pushed; it is returned only when no page element
					// follows, since each page start tag replaces root.
					root=new Catalog();
					break;
				default:
					break;
				}
				// nextToken also reports text, comments, whitespace and other tokens; they fall to
				// the default branch and are ignored.
				eventType = parser.nextToken();
			}
			return root;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The new exception carries no message or cause; the details exist only in the printed
			// stack trace.
			throw new com.obvirio.epaper.parser.ParseException();
		}
	}
	
	/**
	 * Delegates directly; the Node returned is the Catalog root.
	 */
	@Override
	public final Node parse(InputStream in) throws com.obvirio.epaper.parser.ParseException
	{
		return parseStream(in);
	}
}
