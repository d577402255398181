package com.norvira.magparents.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvira.magparents.R;

/**
 * A dialog with an optional title, a message or an input, and a cancel and a confirm button. Each
 * button hands the input's text to its callback; the callback dismisses the dialog itself.
 */
public class EditeDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private EditText etInput;
    private TextView btnCancel;
    private TextView btnEnsure;

    /**
     * Type 1 shows text as a message without input; any other type shows an input holding text,
     * with hint as its hint.
     */
    public EditeDialog(Context context, String text, String hint, int type) {
        super(context);
        init(type != 1, text, null, hint);
    }

    /**
     * An input prefilled with text under the given title.
     */
    public EditeDialog(Activity activity, String text, String title) {
        super(activity);
        init(true, text, title, null);
    }

    /**
     * An input when edit is true, else a message; a null text keeps the layout's default message.
     */
    public EditeDialog(Activity activity, String text, String title, boolean edit) {
        super(activity);
        init(edit, text, title, null);
    }

    private void init(boolean edit, String text, String title, String hint) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edite);
        tvTitle = (TextView) findViewById(R.id.tvDialogTitle);
        tvMessage = (TextView) findViewById(R.id.tvDialogMessage);
        etInput = (EditText) findViewById(R.id.etDialogInput);
        btnCancel = (TextView) findViewById(R.id.tvDialogCancel);
        btnEnsure = (TextView) findViewById(R.id.tvDialogEnsure);
        if (title != null) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (edit) {
            tvMessage.setVisibility(View.GONE);
            etInput.setHint(hint);
            if (text != null) {
                etInput.setText(text);
                etInput.setSelection(text.length());
            }
        } else {
            etInput.setVisibility(View.GONE);
            if (text != null) {
                tvMessage.setText(text);
            }
        }
    }

    public void setCanceleDialogCallback(final Dialogcallback callback, String label) {
        setButton(btnCancel, callback, label);
    }

    public void setEnsureDialogCallback(final Dialogcallback callback, String label) {
        setButton(btnEnsure, callback, label);
    }

    private void setButton(TextView button, final Dialogcallback callback, String label) {
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.dialogdo(etInput.getText().toString());
            }
        });
    }

    public interface Dialogcallback {
        void dialogdo(String content);
    }
}
