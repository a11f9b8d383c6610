/* Stand-in for ChatKit (com.github.stfalcon:chatkit, not served by any registry here), written from the app's calls: the chat input, a text field and a send button. The button hands the typed text to the input listener and clears the field when the listener accepts it. */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {
    private final EditText inputEditText;
    private final Button button;
    private InputListener inputListener;

    public MessageInput(Context context, AttributeSet attrs) {
        // The attributes reach only LinearLayout here; ChatKit's own MessageInput also reads its
        // styling attributes, such as hint, colours and button icon, from them.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inputEditText = new EditText(context);
        inputEditText.setTextColor(Color.WHITE);
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        button.setText("Send");
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(v -> {
            CharSequence input = inputEditText.getText();
            if (TextUtils.getTrimmedLength(input) > 0 && inputListener != null && inputListener.onSubmit(input)) {
                inputEditText.setText("");
            }
        });
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Button getButton() {
        return button;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
