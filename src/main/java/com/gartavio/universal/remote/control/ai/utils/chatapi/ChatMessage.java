/*
 * Message model for the chatkit list, built from a stored ChatMessageEntity or fresh from text and
 * a UserType; ChatAPI turns its user's name into the request role.
 */
package com.gartavio.universal.remote.control.ai.utils.chatapi;

import com.gartavio.universal.remote.control.ai.utils.chatdb.ChatMessageEntity;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class ChatMessage implements IMessage {
    private String id;
    private String text;
    private Date createdAt;
    private ChatUser user;

    public ChatMessage(ChatMessageEntity entity) {
        this.id = entity.getId();
        this.text = entity.getText();
        // valueOf needs the stored string to equal a constant name exactly, USER or ASSISTANT;
        // anything else throws IllegalArgumentException.
        this.user = new ChatUser(UserType.valueOf(entity.getUser()));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(entity.getCreatedAt());
        this.createdAt = calendar.getTime();
    }

    public ChatMessage(String text, UserType userType) {
        // The low 64 bits of a random UUID are written as signed decimal text, so an id may be
        // negative.
        this.id = Long.toString(UUID.randomUUID().getLeastSignificantBits());
        this.text = text;
        this.user = new ChatUser(userType);
        this.createdAt = new Date();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
