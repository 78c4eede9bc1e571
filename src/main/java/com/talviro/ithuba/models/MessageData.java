/*
 * Plain mutable record of one inbox message. Its string fields start empty except inboxId, which
 * starts null.
 */
package com.talviro.ithuba.models;

public class MessageData {
    public String inboxId;
    public String from = "";
    public String subject = "";
    public String mailSentDate = "";
    public String status = "";
    public String contentId = "";
    public boolean selected;
    public boolean stared;
}
