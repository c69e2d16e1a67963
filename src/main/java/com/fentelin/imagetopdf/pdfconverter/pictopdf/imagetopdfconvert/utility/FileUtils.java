package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.document.DocModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * State shared between the screens, the permissions the app needs, and its PDF folder.
 */
public class FileUtils {
    /**
     * Camera, write and read storage, in this order: the screens read the results by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final ArrayList<DocModel> pdfFiles = new ArrayList<>();

    public static String pdfName;
    public static String pdfPassword;
    /** Password protection of the next PDF. */
    public static boolean passwordProtected;
    /** Grayscale pages in the next PDF. */
    public static boolean grayscale;
    /** The compression level of the next PDF, 1 to 4. */
    public static int compressionLevel = 1;
    /** The most images the gallery may select; 0 means no limit. */
    public static int selectionLimit = 0;
    public static int fileCount = 0;
    public static String searchText = "";
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static boolean showHidden;

    public static boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The PDFs of the folder PdfGenerator writes, newest first. The same list is refilled and
     * returned on every call, so an adapter built on it sees each reload.
     */
    public static ArrayList<DocModel> loadPdfFiles(Context context) {
        pdfFiles.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        File[] files = dir.listFiles((folder, name) -> name.toLowerCase().endsWith(".pdf"));
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                pdfFiles.add(new DocModel(file));
            }
        }
        return pdfFiles;
    }

    public static void deleteFile(Context context, String path) {
        new File(path).delete();
    }
}
