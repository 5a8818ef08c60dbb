/*
 * Holds an announcement's title and content as plain strings. The setters store each value as
 * given, the getters return it unchanged, and both stay null until set.
 */
package com.velvonex.base.bean;

/**
 * 公告
 */
public class Announcement {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
