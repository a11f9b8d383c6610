/*
 * Room data access for the message table: it reads every stored message newest first by createdAt,
 * inserts one, or deletes one matched by its primary key.
 */
package com.gartavio.universal.remote.control.ai.utils.chatdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ChatMessageDao {
    @Query("Select * from message ORDER BY createdAt DESC")
    List<ChatMessageEntity> getMessagesList();

    @Insert
    void insertMessage(ChatMessageEntity message);

    @Delete
    void deleteMessage(ChatMessageEntity message);
}
