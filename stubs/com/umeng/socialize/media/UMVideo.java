/*
 * Stand-in for the social share SDK's video (not served on Maven Central): the address, title,
 * thumbnail and description the app sets.
 */
package com.umeng.socialize.media;

public class UMVideo {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
