/*
 * Extracts article entries from HTML bytes with an XmlPullParser, so the input must be well-formed
 * markup. setData stores the bytes and encoding and clears the cached results; getTitles and
 * getEntriesByTitle run parse lazily on first use. parse tracks whether it is inside an anchor, a
 * span within it, or a span outside it. It gathers the anchor's title and block id plus both span
 * texts, and emits an ArticleEntry when an h3 closes with title, block id and text all present.
 * The same pass collects distinct titles, entries containing videoMarker, and image ids keyed by
 * title.
 */
package com.obvirio.epaper.html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.obvirio.epaper.log.EpaperLog;

public final class HtmlParser implements HtmlFetcher {
    private List entries = null;

    /**
     * Distinct anchor titles in first-seen order, lowercased like every attribute value.
     */
    private List titles = null;
    private List videoEntries = null;
    
    /**
     * Maps a title to the block_id of the last img seen outside an anchor before that entry
     * closed; a repeated title keeps the latest value.
     */
    private Map<String, String> imageUrls = null;
    
    private final String videoMarker = "|视频";
    private final String linkTag = "a";
    private final String entryTag = "h3";
    private final String spanTag = "span";
    private final String imageTag = "img";
    private final String blockIdAttr = "block_id";
    private final String titleAttr = "title";

    /**
     * inLink covers an open anchor, inLinkSpan a span inside it, and inSpan a span outside it.
     */
    private boolean inLink = false;
    private boolean inLinkSpan = false;
    private boolean inSpan = false;

    private byte[] data = null;
    private String encoding = "UTF-8";
    
    private String currentTitle = null;
    /**
     * -1 means no block id has been read since the last emitted entry.
     */
    private int currentBlockId = -1;
    private String currentText = null;
    private String currentSource = null;
    private String currentImageUrl = null;

    public HtmlParser() {
    }

    public final List parse() {
        try {
        	// Each parse starts with new collections, so results from earlier input are dropped.
        	entries = new ArrayList();
        	videoEntries = new ArrayList();
        	titles = new ArrayList();
      
        	imageUrls = new HashMap<String, String>();
            ByteArrayInputStream bais = new ByteArrayInputStream( data );
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware( true );
            XmlPullParser parser = factory.newPullParser();
            parser.setInput( bais, encoding );
            int eventType = parser.getEventType();

            while ( eventType != XmlPullParser.END_DOCUMENT ) {
                switch ( eventType ) {

                    case XmlPullParser.START_TAG:
                        // Tag and attribute names are lowercased, so tag matching ignores case.
                        String startTagName = parser.getName().toLowerCase().trim();
                        
                        if ( startTagName.equals(linkTag ) ) {
                            inLink = true;

                            int length = parser.getAttributeCount();

                            for ( int i = 0; i < length; i++ ) {
                                String attrName = parser.getAttributeName( i ).toLowerCase();
                                // Values are lowercased too, so titles are stored in lowercase.
                                String attrValue = parser.getAttributeValue( i ).toLowerCase();
                                if ( attrName.equals( titleAttr ) ) {
                                    currentTitle = attrValue;
                                    
                                    if( !titles.contains( currentTitle )) {
                                    	titles.add( currentTitle );
                                    }
                                }
                                if ( attrName.equals( blockIdAttr ) ) {
                                    // A non-numeric block_id throws NumberFormatException, which
                                    // the catches below do not cover.
                                    currentBlockId = Integer.parseInt( attrValue );
                                }
                            }
                        }
                        // A span inside an anchor holds the entry text; a span outside one holds
                        // the source text.
                        if( startTagName.equals( spanTag ) && !inLink ) {
                        	inSpan = true;
                        }
                        if( startTagName.equals( spanTag ) && inLink ) {
                        	inLinkSpan = true;
                        }
                        // Only images outside anchors are recorded, and the stored value is the
                        // lowercased block_id, not a src.
                        if( !inLink && startTagName.equals( imageTag ) ) {
                        	int length = parser.getAttributeCount();
                        	
                        	for ( int i = 0; i < length; i++ ) {
                        		String attrName = parser.getAttributeName( i ).toLowerCase();
                        		
                                if ( attrName.equals( blockIdAttr ) ) {
                                    currentImageUrl = parser.getAttributeValue( i ).toLowerCase();                                	
                                }                        		
                        	}                   
                        }
                        break;

                    case XmlPullParser.TEXT:
                    	
                       	// Each TEXT event overwrites the value, so the last text chunk inside the
                       	// span wins.
                       	if( inLinkSpan ) {
                            currentText = parser.getText();
                       	}else if( inSpan ) {
                       		currentSource = parser.getText();
                       	}                                             
                        break;

                    case XmlPullParser.END_TAG:
                    	
                        String endTagName = parser.getName().toLowerCase().trim();
                        // Example: <h3><a title="X" block_id="5"><span>Body</span></a></h3> yields
                        // title "x", block id 5 and body "Body".
                        if ( endTagName.equals( entryTag ) &&
                        		currentTitle != null && 
                           		currentBlockId != -1 &&
                           		currentText != null) {
                        	
                            ArticleEntry entry = new ArticleEntry();
                            
                            // The pending image id is attached to this entry's title and then
                            // cleared, so it is not reused for the next entry.
                            if( currentImageUrl != null ) {
                            	imageUrls.put( currentTitle, currentImageUrl );
                            	
                            	currentImageUrl = null;
                            }

                            entry.setTitle( currentTitle );
                            entry.setBlockId( currentBlockId);
                            entry.setBody( currentText );
                            entry.setSource( currentSource );
                            
                            entries.add(entry);
                            
                            if( currentText.contains( videoMarker ) ) {
                            	videoEntries.add( entry );
                            }
                            // Resetting here means each entry needs its own anchor title, block id
                            // and link text.
                            currentTitle = null;
                            currentBlockId = -1;
                            currentText = null;
                            currentSource = null;
                        }

                        if( endTagName.equals( linkTag ))
                        	inLink = false;
                        
                        if( endTagName.equals( spanTag ) && !inLink)
                        	inSpan = false;
                        
                        if( endTagName.equals( spanTag ) && inLink)
                        	inLinkSpan = false;
                        
                        break;

                }
                eventType = parser.next();
            }
            
            bais.close();

        } catch ( XmlPullParserException e ) {
        	// On a parse error, the entries collected so far are returned and entries stays
        	// non-null, so queries do not reparse until setData runs again.
        	EpaperLog.error( "DefaultHtmlFetcherImpl XmlPullParserException!" );
            e.printStackTrace();
        } catch ( IOException e ) {
        	EpaperLog.error( "DefaultHtmlFetcherImpl IOException!" );
            e.printStackTrace();
        }
        return entries;
    }

    public final List getEntriesByTitle( String title ) {
        // Parsing happens once per setData; setData clears entries so the next query reparses.
        if ( entries == null ) {
            parse();
        }

        List entriesWithTitle = new ArrayList();

        // Titles are compared exactly with the lowercased stored titles, so a query containing
        // uppercase letters matches nothing; stored titles are never null.
        for ( ArticleEntry entry: (List<ArticleEntry>)entries ) {
            if ( entry.getTitle().equals( title ) ) {
                entriesWithTitle.add( entry );
            }
        }
        return entriesWithTitle;
    }


    public final void setData( byte[] data, String encoding ) {
        this.data = data;
        this.encoding = encoding;
        // New data is parsed again on the next query.
        this.entries = null;
        this.titles = null;
    }

    /**
     * Parses lazily, and like getEntriesByTitle expects setData to have supplied bytes first.
     */
    public final List getTitles() {
        if( titles == null ) {
        	parse();
        }
        
        return titles;
    }
    
    /**
     * Filled only by parse, so it is null until a title or entry query has run.
     */
    public final Map getImageUrls() {
    	return imageUrls;
    }
}
