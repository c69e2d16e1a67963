/*
 * Opens PdfGenerationActivity the way Home does, with the "AAA" extra, and reads the PDFs it
 * writes back with iText's PdfReader. The tests check page count, drawn width, encryption and
 * pixel colour. Settings are saved through PrefsManager before generate, because the screen reads
 * them only when Generate is tapped. generate waits until the screen finishes, which means
 * success, or until a toast shows, which means a refusal or a failure. The tests share AppDriver's
 * PDF folder and FileUtils' static fields.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.GeneratedListActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.PdfGenerationActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.PrefsManager;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The generation job: the images of the selection become one PDF, with the saved settings. Native
 * graphics, as on a device: a grayscale filter is drawn, and a missing image decodes to nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfGenerationTest {

    /** Opens the generation screen as Home does, fills it in and taps Generate. */
    static PdfGenerationActivity generate(String name, boolean grayscale, File... images) throws Exception {
        // Paths are absolute and keep the order of the arguments, which sets the page order.
        ArrayList<String> paths = new ArrayList<>();
        for (File image : images) {
            paths.add(image.getAbsolutePath());
        }
        // Fills the shared selection as the gallery would, so a test can check that a successful
        // generation empties it.
        FileUtils.selectedPaths.addAll(paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfGenerationActivity.class).putStringArrayListExtra("AAA", paths);
        // setup runs the full lifecycle, so the name box, check box and button listener exist
        // before the test fills them in.
        PdfGenerationActivity screen = Robolectric.buildActivity(PdfGenerationActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etPdfName)).setText(name);
        ((CheckBox) screen.findViewById(R.id.cbGrayscale)).setChecked(grayscale);
        screen.findViewById(R.id.btnGenerate).performClick();
        // Waits at most 100 rounds of 50 ms, about five seconds, alternating real sleep with
        // main-looper idling. It stops early once the screen is finishing or any toast has been
        // shown, so a stale toast from before would end the wait at once.
        for (int i = 0; i < 100 && !screen.isFinishing() && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            AppDriver.idle();
        }
        return screen;
    }

    static File image(String name, int width, int height, int color) throws Exception {
        return AppDriver.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), width, height, color);
    }

    /** The red, green and blue of the first pixel of page 1's image (its alpha mask left aside). */
    static int[] firstPixel(String path) throws Exception {
        // Reads the XObject dictionary of page 1's resources, where the page's images are listed
        // by name.
        PdfDictionary images = new PdfReader(path).getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        for (PdfName name : images.getKeys()) {
            PRStream stream = (PRStream) images.getAsStream(name);
            // DeviceGray streams are skipped as the alpha mask, and the first other stream is
            // taken as the colour image. Its first three decoded bytes are the red, green and blue
            // of the first pixel.
            if (!PdfName.DEVICEGRAY.equals(stream.get(PdfName.COLORSPACE))) {
                byte[] rgb = PdfReader.getStreamBytes(stream);
                return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
            }
        }
        // Fails when page 1 has only gray streams, or no image at all.
        throw new AssertionError("no colour image on page 1");
    }

    @Test
    public void twoImagesMakeTwoPagesThenTheListOpens() throws Exception {
        // The middle path is never written. Three paths still give two pages, so an image that
        // can't be decoded is skipped, not turned into a blank page or an error.
        PdfGenerationActivity screen = generate("album", false, image("wide.png", 60, 20, Color.RED),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"), image("tall.png", 30, 90, Color.BLUE));

        assertTrue(screen.isFinishing());
        // Success starts GeneratedListActivity and finishes this screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeneratedListActivity.class.getName(), next.getComponent().getClassName());
        // selectedPaths was filled by generate, so being empty now shows that a successful run
        // clears the selection.
        assertTrue(FileUtils.selectedPaths.isEmpty());
        PdfReader reader = new PdfReader(new File(AppDriver.pdfFolder(), "album.pdf").getPath());
        assertEquals(2, reader.getNumberOfPages());
        for (int page = 1; page <= 2; page++) {
            // Each image is drawn 579 pt wide: the A4 width less the two 8 pt margins.
            assertTrue(new String(reader.getPageContent(page)).contains("579 0 0 "));
        }
        // Password protection is off by default, so this file opens without a password.
        assertFalse(reader.isEncrypted());
    }

    @Test
    public void passwordAndCompressionFromSettingsReachTheFile() throws Exception {
        // The settings are saved before generate because the screen reads them only on the
        // Generate click.
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("is_password_protected", true);
        prefs.putString("password", "s3cret");
        prefs.putInt("image_compression", 3);
        PdfGenerationActivity screen = generate("locked", false, image("a.png", 20, 20, Color.RED));
        String path = new File(AppDriver.pdfFolder(), "locked.pdf").getPath();
        // The file opens with its password as bytes, and it has the single page from a.png.
        assertEquals(1, new PdfReader(path, "s3cret".getBytes()).getNumberOfPages());
        try {
            // Opening without a password must throw BadPasswordException; reaching fail means the
            // file was not encrypted.
            new PdfReader(path);
            fail("opened without its password");
        } catch (BadPasswordException expected) {
        }
        // A generator built on an empty list still reports the sample size for the saved
        // compression level: level 3 gives 4.
        assertEquals(4, new PdfGenerator(screen, new ArrayList<>()).getSampleSize());

        // Preferences persist within the test, so only the password flag changes here. The next
        // PDF must then be unencrypted.
        prefs.putBoolean("is_password_protected", false);
        generate("open", false, image("b.png", 20, 20, Color.RED));
        assertFalse(new PdfReader(new File(AppDriver.pdfFolder(), "open.pdf").getPath()).isEncrypted());
    }

    @Test
    public void grayscaleOnlyWhenChecked() throws Exception {
        // One source image with unequal channels, 200, 100 and 50, so a grayscale filter shows up
        // as equal channels.
        File red = image("red.png", 20, 20, Color.rgb(200, 100, 50));
        generate("gray", true, red);
        int[] gray = firstPixel(new File(AppDriver.pdfFolder(), "gray.pdf").getPath());
        assertEquals(gray[0], gray[1]);
        assertEquals(gray[1], gray[2]);
        // Equal channels prove the pixel is gray. The level must be 124, give or take one.
        assertTrue(Math.abs(gray[0] - 124) <= 1);

        generate("colour", false, red);
        int[] colour = firstPixel(new File(AppDriver.pdfFolder(), "colour.pdf").getPath());
        // Without the check box, the exact source values come back, with no tolerance.
        assertTrue(Arrays.equals(new int[]{200, 100, 50}, colour));
    }

    /** An empty name is refused; a PDF that can't be made is reported and leaves no file. */
    @Test
    public void emptyNameOrAFailureMakesNoFile() throws Exception {
        // The name "  " trims to empty, so the screen stays open and shows the enter_pdf_name
        // toast.
        PdfGenerationActivity screen = generate("  ", false, image("a.png", 20, 20, Color.RED));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.enter_pdf_name), ShadowToast.getTextOfLatestToast());
        // list returns null when the folder is not there, so a refused name doesn't even create
        // the PDF folder.
        assertNull(AppDriver.pdfFolder().list());

        // Clears the earlier toast; otherwise generate's wait loop would stop at once and the next
        // check would read the old text.
        ShadowToast.reset();
        // The only image is missing, so nothing can go on a page: the screen stays open and shows
        // the pdfFailed toast.
        screen = generate("none", false, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.pdfFailed), ShadowToast.getTextOfLatestToast());
        // The folder now exists, since list is not null, but it holds no file, so a failed run
        // leaves no partial PDF behind.
        assertEquals(0, AppDriver.pdfFolder().list().length);
    }
}
