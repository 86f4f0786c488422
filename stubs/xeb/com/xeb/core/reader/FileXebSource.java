// Stand-in for the unavailable .xeb reader library: an issue in a local file.
package com.xeb.core.reader;

public class FileXebSource implements XebSource {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
