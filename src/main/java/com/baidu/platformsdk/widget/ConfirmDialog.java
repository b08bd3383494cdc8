/*
 * A dialog without a title, built from the layout bdp_confirm_dialog. Its layout, views and
 * colours are found by name at run time through getIdentifier rather than through compiled R ids.
 * The constructor looks up the content text and the two buttons. The setters return this so calls
 * chain, and each button setter sets the text, colour and listener and then shows its button. A
 * button that is never set keeps the visibility the layout gives it.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message with up to two buttons. The click listeners close the dialog themselves.
 */
public class ConfirmDialog extends Dialog {

    /**
     * suggestion: the highlighted choice; notSuggestion: the plain one.
     */
    public enum ButtonStyle {
        suggestion, notSuggestion
    }

    private final TextView content;
    private final Button negative;
    private final Button positive;

    public ConfirmDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id(activity, "bdp_confirm_dialog", "layout"));
        content = (TextView) findViewById(id(activity, "bdp_confirm_dialog_content", "id"));
        negative = (Button) findViewById(id(activity, "bdp_confirm_dialog_negative", "id"));
        positive = (Button) findViewById(id(activity, "bdp_confirm_dialog_positive", "id"));
    }

    private static int id(Context context, String name, String type) {
        // Resolves an id by resource name and type in the app's own package; a name that does not
        // exist yields 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public ConfirmDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        // The positive button always takes the suggestion colour.
        setButton(positive, text, listener, ButtonStyle.suggestion);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener, ButtonStyle style) {
        setButton(negative, text, listener, style);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener, ButtonStyle style) {
        Context context = getContext();
        // Any style other than notSuggestion, null included, picks the suggestion colour.
        String color = style == ButtonStyle.notSuggestion
                ? "bdp_confirm_dialog_not_suggestion" : "bdp_confirm_dialog_suggestion";
        button.setText(text);
        button.setTextColor(context.getResources().getColor(id(context, color, "color")));
        button.setOnClickListener(listener);
        // Made visible here, so a configured button appears even if the layout starts it hidden.
        button.setVisibility(View.VISIBLE);
    }
}
