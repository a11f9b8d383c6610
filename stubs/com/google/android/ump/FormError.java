// Stand-in for Google's User Messaging Platform (UMP) form error.
package com.google.android.ump;

public final class FormError {
    public final String message;

    public FormError(String message) {
        this.message = message;
    }
}
