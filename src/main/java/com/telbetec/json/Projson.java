/*
 * Holds one article row: its id as text and its title.
 */
package com.telbetec.json;

/**
 * One row of article_list.php.
 */
public class Projson {
    private String article_id;
    private String title;

    public String getArticle_id() {
        return article_id;
    }

    public String getTitle() {
        return title;
    }
}
