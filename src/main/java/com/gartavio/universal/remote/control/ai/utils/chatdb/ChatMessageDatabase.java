/*
 * Declares the Room database over ChatMessageEntity at schema version 1; instance holds the shared
 * copy and chatDao gives its accessor.
 */
package com.gartavio.universal.remote.control.ai.utils.chatdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The chat history database ("messages_db"). ChatFragment builds the one shared instance.
 */
@Database(entities = {ChatMessageEntity.class}, version = 1, exportSchema = false)
public abstract class ChatMessageDatabase extends RoomDatabase {
    public static ChatMessageDatabase instance;

    public abstract ChatMessageDao chatDao();
}
