package com.TeldeLin.model;

/**
 * Unread counts of the message centre: new messages and new replies.
 */
public class UserInfo {
    private int newMessageCount;
    private int newReplyCount;

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public int getNewReplyCount() {
        return newReplyCount;
    }

    public void setNewReplyCount(int newReplyCount) {
        this.newReplyCount = newReplyCount;
    }
}
