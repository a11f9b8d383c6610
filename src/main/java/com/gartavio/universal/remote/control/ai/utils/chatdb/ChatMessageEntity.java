/*
 * Maps a chat message to a Room row: the ChatMessage constructor copies the id and text, turns the
 * Date into milliseconds and stores the user type by its name.
 */
package com.gartavio.universal.remote.control.ai.utils.chatdb;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.gartavio.universal.remote.control.ai.utils.chatapi.ChatMessage;

/**
 * One stored chat message (table "message"). The user column holds the UserType name ("USER" or
 * "ASSISTANT") and createdAt is in epoch milliseconds.
 */
@Entity(tableName = "message")
public class ChatMessageEntity {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String text;
    public long createdAt;
    public String user;

    public ChatMessageEntity() {
    }

    /**
     * Ignored by Room, which builds rows through the public no-arg constructor and the fields.
     */
    @Ignore
    public ChatMessageEntity(ChatMessage message) {
        this.id = message.getId();
        this.text = message.getText();
        // Requires a non-null creation date.
        this.createdAt = message.getCreatedAt().getTime();
        this.user = message.getUser().getName();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getUser() {
        return user;
    }
}
