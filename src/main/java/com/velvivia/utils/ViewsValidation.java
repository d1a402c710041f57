package com.velvivia.utils;

import android.content.Context;
import android.util.Patterns;

import com.velvivia.dialogs.CommonDialog_Ok;

import java.util.ArrayList;

/**
 * Runs ValidationObject checks in list order. The first failing check shows its message in a
 * CommonDialog_Ok and stops the run.
 */
public class ViewsValidation {
    private static ViewsValidation viewsValidation;

    public static ViewsValidation getInstance() {
        // Not synchronized; the class has no fields, so any copy behaves the same way.
        if (viewsValidation == null)
            viewsValidation = new ViewsValidation();
        return viewsValidation;
    }

    private ViewsValidation() {
    }

    /**
     * Returns true when every check passes. The context must be an Activity, since a failure shows
     * a dialog.
     */
    public boolean validate(Context context, ArrayList<ValidationObject> validationObjects) {
        // The list order decides which message appears first, so fields should be listed in the
        // order they appear on screen. An empty list passes.
        for (ValidationObject validationObject : validationObjects) {
            if (!isValid(validationObject)) {
                new CommonDialog_Ok(context, context.getResources().getString(validationObject.getMessageRes())).show();
                return false;
            }
        }
        return true;
    }

    private boolean isValid(ValidationObject validationObject) {
        // Text is trimmed, so a field holding only spaces counts as empty.
        String text = validationObject.getEditText().getText().toString().trim();
        if (validationObject.isEmail()) {
            return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }
        if (text.length() == 0) {
            // An empty optional field is not checked for length.
            return !validationObject.isRequired();
        }
        // With minLength 6, "abc12" fails and "abc123" passes.
        return text.length() >= validationObject.getMinLength();
    }
}
