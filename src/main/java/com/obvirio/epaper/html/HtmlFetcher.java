package com.obvirio.epaper.html;

import java.util.List;

public interface HtmlFetcher {

    /**
     * Results come from the bytes given to setData, parsed lazily on first query.
     */
    public List getEntriesByTitle(String title);


    public void setData( byte[] data, String encoding );

    public List getTitles();
}
