// Stand-in for the CFAlertDialog library, which is not served here: the builder that MainActivity
// chains, shown as Android's own AlertDialog with the message and one coloured button per action.
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CFAlertDialog {
    public enum CFAlertStyle { ALERT }
    public enum CFAlertActionStyle { POSITIVE }
    public enum CFAlertActionAlignment { JUSTIFIED }

    public static class Builder {
        private final Context context;
        private final LinearLayout content;
        private final TextView message;
        private final AlertDialog.Builder builder;
        private AlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(48, 24, 48, 24);
            message = new TextView(context);
            content.addView(message);
            builder.setView(content);
        }

        /**
         * The style is ignored in this stub, whereas CFAlertDialog uses it to choose between its
         * alert, notification and bottom-sheet layouts.
         */
        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            message.setText(text);
            return this;
        }

        public Builder setTextGravity(int gravity) {
            message.setGravity(gravity);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * This stub ignores the style and alignment arguments, which the library uses for each
         * button's look and placement.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            int which = content.getChildCount() - 1;
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(textColor);
            button.setBackgroundColor(backgroundColor);
            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
            content.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public AlertDialog show() {
            dialog = builder.show();
            return dialog;
        }
    }
}
