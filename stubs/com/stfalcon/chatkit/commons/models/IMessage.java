/* Stand-in for ChatKit (com.github.stfalcon:chatkit, not served by any registry here), written from the app's calls: a message that the chat list shows. */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
