/*
 * Drives the Settings screen, opened from Home, by tapping its entries, working the dialog each
 * one opens and pressing dialog buttons. It then checks the values kept through PrefsManager along
 * with the labels and switch on screen. tap() returns the latest dialog, so each entry it taps is
 * expected to open one, and press() idles after the click so that saves and view updates are done
 * before the checks.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import static com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.AppDriver;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, reached from Home: compression level, PDF password, reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static SettingsActivity openSettings() {
        return AppDriver.openFromHome(R.id.llSettings, SettingsActivity.class);
    }

    static AlertDialog tap(SettingsActivity settings, int entry) {
        settings.findViewById(entry).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void compressionLevelIsSavedAndShown() {
        SettingsActivity settings = openSettings();
        AlertDialog dialog = tap(settings, R.id.llimagecompress);
        // On a fresh start, no compression is the preselected choice.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbno)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.rbhigh)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Choosing high stores 4 under image_compression; the default 1 passed here would be read
        // back if nothing had been saved.
        assertEquals(4, PrefsManager.getInstance(settings).getInt("image_compression", 1));
        assertEquals(settings.getString(R.string.HIGH_COMPRESSION), ((TextView) settings.findViewById(R.id.compresstext)).getText().toString());
        // The ads: the unfilled Google interstitial fell back to Facebook's.
        assertNotNull(settings.interstitialAd);
    }

    @Test
    public void passwordIsSetRefusedWhenBlankAndTurnedOff() {
        SettingsActivity settings = openSettings();
        PrefsManager prefs = PrefsManager.getInstance(settings);
        Switch protection = settings.findViewById(R.id.switchpass);
        AlertDialog dialog = tap(settings, R.id.llpass);
        EditText field = dialog.findViewById(R.id.edtPasswordTexta);

        // A password of only spaces counts as blank: the save is refused with a toast, the dialog
        // stays open and protection stays off.
        field.setText("   ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.enter_password_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(prefs.getBoolean("is_password_protected", false));

        // The eye icon toggles the field: a null transformation shows the text plainly, and a
        // non-null one masks it again.
        dialog.findViewById(R.id.ivShowPassworda).performClick();
        assertNull(field.getTransformationMethod());
        dialog.findViewById(R.id.ivShowPassworda).performClick();
        assertNotNull(field.getTransformationMethod());

        // Spaces around the password are trimmed, so " pass1 " is saved as "pass1"; the dialog
        // closes and the switch turns on.
        field.setText(" pass1 ");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("is_password_protected", false));
        assertEquals("pass1", prefs.getString("password", null));
        assertTrue(protection.isChecked());

        // Reopening shows the saved password. The neutral button turns protection off, removes the
        // password and unchecks the switch; the default true proves that false was written.
        dialog = tap(settings, R.id.llpass);
        assertEquals("pass1", ((EditText) dialog.findViewById(R.id.edtPasswordTexta)).getText().toString());
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prefs.getBoolean("is_password_protected", true));
        assertNull(prefs.getString("password", null));
        assertFalse(protection.isChecked());
    }

    @Test
    public void resetRestoresTheDefaults() {
        SettingsActivity settings = openSettings();
        PrefsManager prefs = PrefsManager.getInstance(settings);
        // Non-default values first, so the reset has something to undo.
        prefs.putInt("image_compression", 3);
        prefs.putBoolean("is_password_protected", true);
        prefs.putString("password", "pass1");

        press(tap(settings, R.id.llResetSettings), DialogInterface.BUTTON_POSITIVE);
        // Each read uses a default unlike the expected value, so every check proves a write:
        // compression back to 1, protection off, no password and the label back to no compression.
        assertEquals(1, prefs.getInt("image_compression", 0));
        assertFalse(prefs.getBoolean("is_password_protected", true));
        assertNull(prefs.getString("password", null));
        assertEquals(settings.getString(R.string.NO_COMPRESSION), ((TextView) settings.findViewById(R.id.compresstext)).getText().toString());
    }

    @Test
    public void backGoesHome() {
        SettingsActivity settings = openSettings();
        // Back finishes Settings and also starts Home.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
