package com.telbetec.json;

/**
 * Reply with error (0 on success), message and content; act_login and check_username put the
 * user id in content.
 */
public class Message4 {
    private int error;
    private String message;
    private String content;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
