/*
 * Pairs a URL with a title given either as an int id or as literal text. The constructor decides
 * which one is set, and the other stays 0 or null until a setter fills it.
 */
package com.cydavo.app.entry;

public class PageLink implements IEntity {
    private static final long serialVersionUID = 3689693785121141948L;

    private String url;
    private int titleId;
    private String title;

    public PageLink(String url, int titleId) {
        this.url = url;
        this.titleId = titleId;
    }

    public PageLink(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }
}
