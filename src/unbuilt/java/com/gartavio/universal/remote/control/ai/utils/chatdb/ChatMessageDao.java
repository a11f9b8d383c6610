package com.gartavio.universal.remote.control.ai.utils.chatdb;

import java.util.List;

/**
 * Chat history storage. ChatMessage rebuilds its messages from the returned entities.
 */
public interface ChatMessageDao {
    List<ChatMessageEntity> getMessagesList();

    void insertMessage(ChatMessageEntity message);

    void deleteMessage(ChatMessageEntity message);
}
