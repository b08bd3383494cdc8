/*
 * Applies one keyboard setting to an EditText and ignores a null field.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public final class EditTextUtils {

    private EditTextUtils() {
    }

    /**
     * Keeps the keyboard from opening its full-screen edit box (called in landscape).
     */
    public static void configure(EditText editText, Context context) {
        if (editText == null) {
            return;
        }
        // OR-ing keeps the options already set, such as the action flag, and only adds
        // NO_EXTRACT_UI.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
}
