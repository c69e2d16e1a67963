/*
 * Drives the generated-PDF list screen under Robolectric, opened from Home through AppDriver,
 * against real files written into the app's PDF folder. Each test writes files with set sizes and
 * modification times through pdf(), opens the screen, then clicks rows and row icons, fires
 * toolbar menu items and presses buttons in the latest dialog. It then checks the files on disk,
 * the row count, the started intents and the adapter's static selection fields. The static helpers
 * hide the view lookups, and menu() and menuShown() idle so that checks see the handled result.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import static com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver.cell;
import static com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.adapter.GeneratedListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** My Creation: the list of generated PDFs, reached from Home. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    /**
     * Creates a file of exactly the given length with setLength, so the size column has a known
     * input, and stamps its modified time at 14:30 on the given day of March so a test can fix the
     * list order.
     */
    static File pdf(String name, long bytes, int dayOfMarch) throws Exception {
        File file = new File(AppDriver.pdfFolder(), name);
        // mkdirs makes the folder for the first file and does nothing once the folder exists.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        // A later day sorts higher in the list: a file on day 5 shows above one on day 1.
        file.setLastModified(new GregorianCalendar(2026, Calendar.MARCH, dayOfMarch, 14, 30).getTimeInMillis());
        return file;
    }

    /**
     * Goes through the Home entry by way of AppDriver rather than starting the list activity
     * directly.
     */
    static GeneratedListActivity openMyCreation() {
        return AppDriver.openFromHome(R.id.llMyCreation, GeneratedListActivity.class);
    }

    static View row(GeneratedListActivity list, int position) {
        return cell((RecyclerView) list.findViewById(R.id.rvPDFList), position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts through the adapter rather than the laid-out views, so it reflects the data after a
     * delete or a reload.
     */
    static int rows(GeneratedListActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rvPDFList)).getAdapter().getItemCount();
    }

    /**
     * Fires a toolbar item through the activity's shadow, then idles so that dialogs, toasts and
     * started intents are in place before the caller checks them.
     */
    static void menu(GeneratedListActivity list, int id) {
        shadowOf(list).clickMenuItem(id);
        idle();
    }

    /**
     * The tests take the visibility of the multi-share item as the sign that selection mode is on;
     * idling first lets the read follow the handling of the last click.
     */
    static boolean menuShown(GeneratedListActivity list) {
        idle();
        return ((Toolbar) list.findViewById(R.id.tbGeneratePDF)).getMenu().findItem(R.id.itemShareMul).isVisible();
    }

    /**
     * Clicks a button in the most recent dialog, so call it right after the action that opens the
     * confirmation, or an older dialog would be used.
     */
    static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void listShowsNameSizeAndDateNewestFirst() throws Exception {
        // report.pdf is newer (day 5), so it is row 0. Its 1536000 bytes are 1536000 / 1048576 =
        // 1.4648 MB, shown as 1.46 MB, while the 500 bytes of notes.pdf show as 0 MB.
        pdf("notes.pdf", 500, 1);
        pdf("report.pdf", 1536000, 5);
        GeneratedListActivity list = openMyCreation();

        assertEquals(AppDriver.pdfFolder().getPath(), ((TextView) list.findViewById(R.id.tvPath)).getText().toString());
        // The 14:30 timestamp shows in 12-hour form as 02:30 PM.
        assertEquals(Arrays.asList("report.pdf", "1.46 MB", "05 Mar 2026, 02:30 PM"),
                Arrays.asList(text(row(list, 0), R.id.tvPdfName), text(row(list, 0), R.id.tvPdfSize), text(row(list, 0), R.id.tvModifiedTime)));
        assertEquals("notes.pdf", text(row(list, 1), R.id.tvPdfName));
        assertEquals("0 MB", text(row(list, 1), R.id.tvPdfSize));

        // Pausing and resuming reloads the list; a count of 2 afterwards shows the rows were not
        // added a second time.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(2, rows(list));
        assertEquals("report.pdf", text(row(list, 0), R.id.tvPdfName));
        // The ads: the banner is in place and the unfilled Google interstitial fell back to Facebook's.
        assertNotNull(list.findViewById(R.id.adView2));
        assertNotNull(list.interstitialAd);
    }

    @Test
    public void emptyFolderShowsTheEmptyImage() throws Exception {
        // No file has been written, so the folder is empty.
        GeneratedListActivity list = openMyCreation();
        assertEquals(View.VISIBLE, list.findViewById(R.id.ivNoPDFFiles).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rvPDFList).getVisibility());

        // A PDF made while the screen was away shows on return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        pdf("new.pdf", 100, 1);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rvPDFList).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ivNoPDFFiles).getVisibility());
        assertEquals("new.pdf", text(row(list, 0), R.id.tvPdfName));
    }

    @Test
    public void tapOpensAViewerAndShareSendsTheFile() throws Exception {
        File report = pdf("report.pdf", 2048, 5);
        GeneratedListActivity list = openMyCreation();

        // The started intent carries the real one under EXTRA_INTENT, as a chooser does; the inner
        // intent views the file by its file URI.
        row(list, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(report), open.getData());

        // Share uses the same wrapping and passes the file as EXTRA_STREAM.
        row(list, 0).findViewById(R.id.ivSharePdf).performClick();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(report), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteOneAfterItsConfirm() throws Exception {
        File notes = pdf("notes.pdf", 100, 1);
        File report = pdf("report.pdf", 100, 5);
        GeneratedListActivity list = openMyCreation();

        // Cancel keeps the file and both rows; the later OK deletes only the file of row 0
        // (report, the newer one), leaving notes.pdf as the one row.
        row(list, 0).findViewById(R.id.ivDeletePdf).performClick();
        confirm(R.id.btnInfoCancle);
        assertTrue(report.exists());
        assertEquals(2, rows(list));

        row(list, 0).findViewById(R.id.ivDeletePdf).performClick();
        confirm(R.id.btnInfoOk);
        assertFalse(report.exists());
        assertTrue(notes.exists());
        assertEquals(1, rows(list));
        assertEquals("notes.pdf", text(row(list, 0), R.id.tvPdfName));
    }

    @Test
    public void selectionSharesAndDeletesJustTheSelected() throws Exception {
        // Days 1 to 3 give the list order c, b, a.
        File a = pdf("a.pdf", 100, 1);
        File b = pdf("b.pdf", 100, 2);
        File c = pdf("c.pdf", 100, 3);
        GeneratedListActivity list = openMyCreation();
        assertFalse(menuShown(list));

        // The long click on row 0 (c) enters selection mode and selects that row, with checkboxes
        // shown on every row down to row 2; the plain click on row 1 then adds b instead of
        // opening it.
        row(list, 0).performLongClick();
        assertTrue(menuShown(list));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.checboxMultiple).getVisibility());
        row(list, 1).performClick();

        menu(list, R.id.itemShareMul);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The shared URIs follow list order: c, then b.
        assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(b)), streams);

        // Delete asks with the plural message for 2 files and, once confirmed, removes only b and
        // c, keeps a and closes selection mode.
        menu(list, R.id.itemDeleteMul);
        assertEquals("Are you sure you want to delete 2 files?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvInfoMessage));
        confirm(R.id.btnInfoOk);
        assertTrue(a.exists());
        assertFalse(b.exists() || c.exists());
        assertEquals(1, rows(list));
        assertFalse(menuShown(list));
    }

    @Test
    public void selectAllSelectsEveryRowThenClearsThem() throws Exception {
        pdf("a.pdf", 100, 1);
        pdf("b.pdf", 100, 2);
        GeneratedListActivity list = openMyCreation();
        // A long click on any row enters selection mode; the first Select All then ticks both
        // rows, and the second clears them and leaves the mode, hiding the checkboxes and the
        // menu.
        row(list, 1).performLongClick();

        menu(list, R.id.itemSelection);
        // selectedCount is a static field of the adapter, so it is read without the adapter
        // instance.
        assertEquals(2, GeneratedListAdapter.selectedCount);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checboxMultiple)).isChecked());

        menu(list, R.id.itemSelection);
        assertEquals(0, GeneratedListAdapter.selectedCount);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checboxMultiple).getVisibility());
        assertFalse(menuShown(list));
    }

    /** The singular delete message, unticking the last row, and the menu with nothing selected. */
    @Test
    public void selectionRules() throws Exception {
        pdf("a.pdf", 100, 1);
        pdf("b.pdf", 100, 2);
        GeneratedListActivity list = openMyCreation();

        // With nothing selected, the delete item only shows a toast.
        menu(list, R.id.itemDeleteMul);
        assertEquals("Select item first", ShadowToast.getTextOfLatestToast());

        row(list, 0).performLongClick();
        menu(list, R.id.itemDeleteMul);
        // One selected row gives the singular "file".
        assertEquals("Are you sure you want to delete 1 file?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvInfoMessage));
        confirm(R.id.btnInfoCancle);

        // Unticking the only selected row drops the count to 0 and also ends selection mode.
        row(list, 0).performClick();
        assertEquals(0, GeneratedListAdapter.selectedCount);
        assertEquals(0, GeneratedListAdapter.selectionMode);
        assertFalse(menuShown(list));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.checboxMultiple).getVisibility());
    }

    /** A file deleted by its icon leaves the count of a later selection as it was. */
    @Test
    public void selectionAfterADeleteByTheIcon() throws Exception {
        // c (day 3) is row 0, so the icon deletes c and b moves up to row 0.
        File a = pdf("a.pdf", 100, 1);
        File b = pdf("b.pdf", 100, 2);
        pdf("c.pdf", 100, 3);
        GeneratedListActivity list = openMyCreation();
        row(list, 0).findViewById(R.id.ivDeletePdf).performClick();
        confirm(R.id.btnInfoOk);

        // After that delete, selecting the new row 0 counts as one: share sends just b and the
        // message says 1 file.
        row(list, 0).performLongClick();
        menu(list, R.id.itemShareMul);
        ArrayList<Uri> streams = shadowOf(list).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(b)), streams);
        menu(list, R.id.itemDeleteMul);
        assertEquals("Are you sure you want to delete 1 file?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvInfoMessage));
        confirm(R.id.btnInfoOk);
        assertFalse(b.exists());
        assertTrue(a.exists());
    }

    @Test
    public void backGoesHome() {
        GeneratedListActivity list = openMyCreation();
        // Back finishes the list and also starts Home, instead of only closing the screen.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
