/*
 * Keeps a clear button in step with an EditText. The constructor registers this one object as the
 * field's text watcher, as its focus listener and as the button's click listener. It then sets the
 * button once for any text already present. From then on every change, including the clear that a
 * click makes, goes through afterTextChanged.
 */
package com.app.dingdong.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Ties a clear button to an EditText: the button shows while there is text and a click on it
 * empties the field. Focus changes of the field are passed on to the optional listener.
 */
public class EditTextHolder implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    public interface OnEditTextFocusChangeListener {
        void onFocusChange(EditText editText, boolean hasFocus);
    }

    private final EditText mEditText;
    private final FrameLayout mClearView;
    private final OnEditTextFocusChangeListener mFocusListener;

    public EditTextHolder(EditText editText, FrameLayout clearView, OnEditTextFocusChangeListener focusListener) {
        mEditText = editText;
        mClearView = clearView;
        mFocusListener = focusListener;
        mEditText.addTextChangedListener(this);
        // A View holds a single focus listener, so this replaces any listener set on the field
        // before; callers pass theirs as focusListener instead.
        mEditText.setOnFocusChangeListener(this);
        mClearView.setOnClickListener(this);
        // Without this call, a field filled before construction would keep the button's layout
        // visibility until its first edit.
        updateClearView();
    }

    private void updateClearView() {
        mClearView.setVisibility(mEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearView();
    }

    @Override
    public void onClick(View v) {
        // setText fires afterTextChanged, which hides the button now that the field is empty.
        mEditText.setText("");
        mEditText.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mFocusListener != null) {
            mFocusListener.onFocusChange(mEditText, hasFocus);
        }
    }
}
