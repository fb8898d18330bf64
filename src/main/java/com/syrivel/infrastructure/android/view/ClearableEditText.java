/*
 * Wraps an EditText and a clear button inflated from one layout into a single widget. init
 * inflates the layout, hides the button, attaches the button's click handler, then installs one
 * internal TextWatcher. That watcher toggles the button's visibility and forwards each callback to
 * whatever external watcher is registered at that moment. The public setters pass straight through
 * to the inner EditText.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syrivel.android.R;

public class ClearableEditText extends RelativeLayout {

    /**
     * Holds only the single watcher set by addTextChangedListener; the internal watcher forwards
     * to it, so it may be set or replaced at any time after construction.
     */
    private EditText editText;
    private Button btnClear;
    private TextWatcher textListener;

    public interface TextClearedListener {
        void textCleared(String text);
    }

    /**
     * Optional; when null, clearing the text notifies no one.
     */
    private TextClearedListener textClearedListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    /**
     * The findViewById calls depend on the inflated layout containing both ids; the button starts
     * INVISIBLE, not GONE, so it keeps its space and the text field does not shift when the button
     * appears.
     */
    private void init() {
        inflate(getContext(), R.layout.clearable_edittext_layout, this);
        editText = (EditText) findViewById(R.id.clearable_edit);
        editText.setSingleLine();

        btnClear = (Button) findViewById(R.id.clearable_button_clear);
        btnClear.setVisibility(View.INVISIBLE);

        clearText();
        showHideClearButton();
    }

    /**
     * Captures the text before blanking it, so the listener receives what was cleared, not the
     * empty string.
     */
    void clearText() {
        btnClear.setOnClickListener((View view) -> {
            String textCleared = editText.getText().toString();
            editText.setText("");
            editText.requestFocus();
            sendTextClearedEvent(textCleared);
        });

    }

    private void sendTextClearedEvent(String textCleared) {
        if(textClearedListener != null) {
            textClearedListener.textCleared(textCleared);
        }
    }

    /**
     * Visibility follows the new length: for "a" the button shows, and deleting that character
     * hides it again.
     */
    void showHideClearButton() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnClear.setVisibility(View.INVISIBLE);
                }
                if (textListener != null)
                    textListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textListener != null)
                    textListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textListener != null)
                    textListener.afterTextChanged(s);
            }
        });
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        editText.setOnFocusChangeListener(l);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        editText.setEllipsize(where);
    }

    /**
     * A second call replaces the first watcher rather than adding to it.
     */
    public void addTextChangedListener(TextWatcher textListener) {
        this.textListener = textListener;
    }

    public void addTextClearedListener(TextClearedListener listener) {
        this.textClearedListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }
}
