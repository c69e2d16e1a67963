/*
 * Shows a custom-layout alert dialog with a title, a message and OK/Cancel buttons, and passes
 * button clicks to an InfoDialogListener. The view fields are found only in onCreate, so the text
 * setters work only after the dialog has been created, for example after show(); before that the
 * fields are null. setListener must be called before a button is clicked, because onClick calls
 * the listener directly.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class InfoDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The Context is kept only to resolve string resources in setTitleRes and setMessageRes.
     */
    Context context;
    Button okButton, cancelButton;
    InfoDialogListener listener;
    TextView titleView, messageView;

    public interface InfoDialogListener {
        void onOkClicked();

        void onCancelClicked();
    }

    public InfoDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setMessageRes(int messageRes) {
        setDialogMessage(context.getString(messageRes));
    }

    public void setListener(InfoDialogListener listener) {
        this.listener = listener;
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleRes(int titleRes) {
        setDialogTitle(context.getString(titleRes));
    }

    public void setDialogMessage(String msgText) { messageView.setText(msgText); }

    public void setOkText(String okText) { okButton.setText(okText); }

    public void setCancelText(String cancelText) { cancelButton.setText(cancelText); }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and OK each map to their own callback. A click on the title view also reaches
            // this method but matches no case, so it does nothing.
            case R.id.btnInfoCancle: {
                listener.onCancelClicked();
                break;
            }
            case R.id.btnInfoOk: {
                listener.onOkClicked();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dialog);

        okButton = findViewById(R.id.btnInfoOk);
        cancelButton = findViewById(R.id.btnInfoCancle);
        messageView = findViewById(R.id.tvInfoMessage);
        titleView = findViewById(R.id.tvInfoTitle);

        // The views are wired here, after setContentView, because findViewById returns nothing
        // until the layout is set.
        titleView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

}
