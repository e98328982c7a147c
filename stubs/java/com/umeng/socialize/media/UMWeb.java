// Stand-in for the share SDK (com.umeng.socialize, not served by any registry): shares go to
// Android's own share intent. UMWeb: a web page to share.
package com.umeng.socialize.media;

/**
 * Keeps no thumbnail because setThumb drops it, unlike Umeng's UMWeb, which stores it.
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The text share carries no thumbnail. */
    public void setThumb(UMImage thumb) {
    }
}
