/*
 * Holds one parsed interactive link: a numeric type plus either a link or a target string, as
 * filled by CacheUtils.parseInteractiveUri, which sets the link only for type 12.
 */
package com.obvirio.epaper.htmlcache;

public final class InteractiveAction {

    private int type;
    private String target, link;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getLink() {
        return link;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    public final String getTarget() {
        return target;
    }
}
