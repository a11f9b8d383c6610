/*
 * Message roles; ChatUser and ChatAPI use the constant names.
 */
package com.gartavio.universal.remote.control.ai.utils.chatapi;

public enum UserType {
    USER("user"),
    ASSISTANT("assistant");

    UserType(String user) {

    }
}
