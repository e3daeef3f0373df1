package com.zalrevio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An EditText with a clear button at its end. The button shows while there is text and the view
 * is enabled; a tap empties the field. android:hint and android:inputType of the layout are passed
 * on to the EditText.
 */
public class ClearEdit extends LinearLayout {
    private static final int[] EDIT_ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private EditText editText;
    private ImageView clearButton;

    public ClearEdit(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackground(null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, EDIT_ATTRS);
            CharSequence hint = a.getText(0);
            if (hint != null) {
                editText.setHint(hint);
            }
            int inputType = a.getInt(1, InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                editText.setInputType(inputType);
            }
            a.recycle();
        }
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setContentDescription("清除");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshClearButton();
            }
        });
        refreshClearButton();
    }

    private void refreshClearButton() {
        clearButton.setVisibility(isEnabled() && editText.length() > 0 ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public Editable getText() {
        return editText.getText();
    }

    public Spannable getSpannableText() {
        return editText.getText();
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void requestEtFocus() {
        editText.requestFocus();
    }

    public void setEtFocusable(boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
        if (focusable) {
            editText.requestFocus();
        }
    }

    /**
     * A disabled ClearEdit locks its text: the EditText is disabled and the clear button hidden.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (editText != null) {
            editText.setEnabled(enabled);
            refreshClearButton();
        }
    }
}
