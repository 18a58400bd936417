package com.telbetec.json;

/**
 * One news row: title and its time text.
 */
public class TestJson2 {
    private String title;
    private String last_time;

    public String getTitle() {
        return title;
    }

    public String getLast_time() {
        return last_time;
    }
}
