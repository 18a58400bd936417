package com.telbetec.json;

/**
 * An article: title and its HTML content.
 */
public class ProDeJson {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
