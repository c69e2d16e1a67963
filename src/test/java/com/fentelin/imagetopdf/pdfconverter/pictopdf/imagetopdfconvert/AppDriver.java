package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.HomeActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.SplashScreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives the app as a user would: from its launcher, through the screens it opens. */
public class AppDriver {

    public static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Starts the launcher and follows it to the Home screen. */
    public static HomeActivity startHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int i = 0; i < 20 && !splash.isFinishing(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return open(splash, HomeActivity.class);
    }

    /** With every permission granted, starts the app and taps that entry of the Home screen. */
    public static <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        grantAll();
        HomeActivity home = startHome();
        home.findViewById(entry).performClick();
        T opened = open(home, screen);
        idle();
        return opened;
    }

    /** Builds the screen that the given one started last, plain or for a result. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The row at that position, once the list is laid out. */
    public static View cell(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The folder the app writes its PDFs to. */
    public static File pdfFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Image to PDF");
    }

    public static File writeImage(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
