/*
 * Linked list of Gson JSON tokens; toString prints each token, ending with null.
 */
package app.jsonpath;

import com.google.gson.stream.JsonToken;

public final class TokenNode {
    public TokenNode next;
    public JsonToken token;

    @Override
    public final String toString() {
        return this.token + ", " + this.next;
    }
}
