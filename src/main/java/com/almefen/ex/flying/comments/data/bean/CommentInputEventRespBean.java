/*
 * Holds one string as an event payload; content is null until setContent runs, and the getter
 * returns it unchanged.
 */
package com.almefen.ex.flying.comments.data.bean;

/**
 * EventBus event carrying the text typed in the comment input screen. The content "unknown" is
 * posted by the push receiver to close the video screen instead.
 */
public class CommentInputEventRespBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
