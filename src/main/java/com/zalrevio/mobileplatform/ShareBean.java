/*
 * Mutable share data, held as a single instance by MySoftDataManager.
 */
package com.zalrevio.mobileplatform;

/**
 * What the open web page shares: logo, title, content and link.
 */
public class ShareBean {
    /**
     * The string fields start as "" rather than null, so getters give "" until a setter stores
     * null.
     */
    private String logoUrl = "";
    private String title = "";
    private String content = "";
    private String url = "";
    /**
     * A logo resource id. 0 is the starting value when none is set.
     */
    private int logoId = 0;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }
}
