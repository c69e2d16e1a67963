/*
 * Builds a static storagePath from the external storage root, the app name and folderName when the
 * process starts, so other classes can read it; it stays null before onCreate.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.app.Application;
import android.os.Environment;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;

import java.io.File;

public class MyApplication extends Application {


    public static String folderName = "PDF_2_IMG";

    public static String storagePath;

    @Override
    public void onCreate() {
        super.onCreate();
        storagePath = Environment.getExternalStorageDirectory() + File.separator +
                getString(R.string.app_name) + File.separator + folderName;
    }

}
