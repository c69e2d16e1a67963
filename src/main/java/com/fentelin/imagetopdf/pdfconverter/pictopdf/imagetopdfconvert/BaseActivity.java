package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that names its layout and title; the content is set up in initContent once the layout
 * is in place.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutResId();

    public abstract String getTitleText();

    public abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        setTitle(getTitleText());
        initContent();
    }
}
