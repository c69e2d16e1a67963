/*
 * Shows the camera, gallery and cancel rows and passes each tap on to a ChooseImageListener.
 * setListener must be called before any row is tapped, because onClick calls the listener without
 * a check. The dialog does not dismiss itself on a tap, so closing it is left to the listener.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;

/**
 * Asks where the images come from: the camera or the gallery.
 */
public class ChooseImageDialog extends AlertDialog implements View.OnClickListener {
    ChooseImageListener listener;

    public interface ChooseImageListener {
        void onTakePicture();

        void onPickFromGallery();

        void onCancel();
    }

    public ChooseImageDialog(Context context) {
        super(context);
    }

    public void setListener(ChooseImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A tap on any other view matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tvTakePicture:
                listener.onTakePicture();
                break;
            case R.id.tvPickGallery:
                listener.onPickFromGallery();
                break;
            case R.id.tvChooseCancel:
                listener.onCancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_image_dialog);
        // The rows are wired in onCreate, after setContentView, because they exist only once the
        // layout is inflated.
        findViewById(R.id.tvTakePicture).setOnClickListener(this);
        findViewById(R.id.tvPickGallery).setOnClickListener(this);
        findViewById(R.id.tvChooseCancel).setOnClickListener(this);
    }
}
