/*
 * Plain holder for one article link parsed by HtmlParser: its title, block id, body text and
 * source text, each set by the parser before the entry is stored.
 */
package com.obvirio.epaper.html;

public final class ArticleEntry {
    private String title;
    /**
     * HtmlParser never stores -1 here, since it uses -1 to mean that no block_id has been read
     * yet.
     */
    private int blockId;
    private String body;
    private String source;

    public final String getTitle() {
        return title;
    }

    public final void setBlockId( int blockId ) {
        this.blockId = blockId;
    }

    public final void setTitle( String title ) {
        this.title = title;
    }

    public final int getBlockId() {
        return blockId;
    }

    public final void setBody( String body ) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setSource( String source ) {
        this.source = source;
    }

    public final String getSource() {
        return source;
    }
}
