// Stand-in for the unavailable .xeb reader library: where an issue is read from.
package com.xeb.core.reader;

public interface XebSource {

    void setPath(String path);

    String getPath();
}
