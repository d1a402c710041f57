package com.velvivia.utils;

import android.widget.EditText;

/**
 * One check for ViewsValidation: either a required/minimum-length check or an email format check
 * on a field, with the message shown when it fails.
 */
public class ValidationObject {
    private EditText editText;
    private int minLength;
    private boolean required;
    private boolean email;
    /**
     * A string resource id, looked up only when the check fails.
     */
    private int messageRes;

    /**
     * Fails when the trimmed text is empty (if required) or shorter than minLength.
     */
    public ValidationObject(EditText editText, int minLength, boolean required, int messageRes) {
        this.editText = editText;
        this.minLength = minLength;
        this.required = required;
        this.email = false;
        this.messageRes = messageRes;
    }

    /**
     * With email true, fails when the trimmed text is not an email address.
     */
    public ValidationObject(EditText editText, boolean email, int messageRes) {
        this.editText = editText;
        // Email checks ignore required and minLength, but an empty field fails the email pattern,
        // so it is in effect required.
        this.minLength = 0;
        this.required = false;
        this.email = email;
        this.messageRes = messageRes;
    }

    public EditText getEditText() {
        return editText;
    }

    public int getMinLength() {
        return minLength;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEmail() {
        return email;
    }

    public int getMessageRes() {
        return messageRes;
    }
}
