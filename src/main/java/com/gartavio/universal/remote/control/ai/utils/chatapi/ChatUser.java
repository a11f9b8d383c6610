/*
 * Chatkit user for a message role: USER gets id 0 and ASSISTANT id 1, the name is the constant
 * name that ChatAPI lowercases into the request role, and there is no avatar.
 */
package com.gartavio.universal.remote.control.ai.utils.chatapi;

import com.stfalcon.chatkit.commons.models.IUser;

public class ChatUser implements IUser {
    private String id;
    private String name;

    public ChatUser(UserType type) {
            switch(type) {
                case USER:
                    id = "0";
                    break;
                case ASSISTANT:
                    id = "1";
                    break;
            }
            name = type.name();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return null;
    }
}
