/*
 * Shows and edits the app's stored settings: an image compression level from 1 to 4, an optional
 * password with its on/off flag, and a reset to defaults. All values live in PrefsManager under
 * the keys "image_compression", "is_password_protected" and "password". onCreate binds the views,
 * fills the label and switch from prefs, starts the ads and then wires the row listeners. Each row
 * opens an AlertDialog whose handlers write to prefs and update the visible switch or label
 * directly. The ad path tries a Google interstitial first and falls back to a Facebook
 * interstitial, which onDestroy releases.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import helper.AdsInitializer;

import com.facebook.ads.InterstitialAd;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.FacebookAdIds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.facebook.InterstitialAdLoader;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.ads.google.GoogleAds;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.PrefsManager;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Assigned inside updateCompressionText during refreshState, which runs before
     * setClickListeners, so every click handler sees a non-null instance.
     */
    PrefsManager prefs;
    /**
     * Set only when the Google interstitial reports it did not load, so it can stay null;
     * onDestroy checks for that.
     */
    InterstitialAd interstitialAd;
    /**
     * Carries the level from the moment the compression dialog opens to its OK handler; values 1
     * to 4 match the stored "image_compression" codes.
     */
    int compressionLevel;
    int counter = 0;

    Switch passwordSwitch;

    LinearLayout resetLayout;

    LinearLayout compressionLayout;

    LinearLayout passwordLayout;

    Toolbar toolbar;

    TextView compressionText;



    /**
     * Fully qualified because the imported InterstitialAd name already refers to the Facebook
     * class.
     */
    com.google.android.gms.ads.InterstitialAd googleInterstitial;

    /**
     * Builds a Google ad request and interstitial; the listener ignores its tag and switches on
     * the load result alone.
     */
    private void loadAds() {
        GoogleAds.buildAdRequest();
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        GoogleAds.initInterstitial(googleInterstitial, new GoogleAds.AdStatusListener() {
            @Override
            public void onStatusChanged(boolean isLoaded, String tag) {

                // A loaded ad is shown at once, so it appears while the settings screen is open;
                // otherwise a Facebook interstitial is created for the fixed placement id and
                // handed to InterstitialAdLoader to load.
                if (isLoaded) {
                    GoogleAds.showInterstitial();
                } else {
                    InterstitialAdLoader adLoader = new InterstitialAdLoader();
                    interstitialAd = new InterstitialAd(SettingsActivity.this, FacebookAdIds.interstitialPlacementId);
                    adLoader.load(interstitialAd);
                }
            }
        });
    }

    /**
     * Maps the stored level to its label, using 1 when nothing is stored; for example a stored 3
     * shows the medium-compression string. A value outside 1 to 4 leaves text null, which the
     * TextView shows as empty.
     */
    private void updateCompressionText() {
        // This assignment is where the prefs field first gets its value.
        prefs = PrefsManager.getInstance(this);
        String text = null;
        switch (prefs.getInt("image_compression", 1)) {
            case 1:
                text = getString(R.string.NO_COMPRESSION);
                break;
            case 2:
                text = getString(R.string.LOW_COMPRESSION);
                break;
            case 3:
                text = getString(R.string.MEDUIM_COMPRESSION);
                break;
            case 4:
                text = getString(R.string.HIGH_COMPRESSION);
                break;
        }
        compressionText.setText(text);
    }

    /**
     * Wires the password, reset and compression rows; each handler builds a dialog, shows it and
     * only then restyles its buttons.
     */
    private void setClickListeners() {
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this, R.style.CustomeDialogStyle);

                LayoutInflater li = getLayoutInflater();
                // Inflated with no parent because the dialog supplies the container through
                // setView.
                final View promptsView = li.inflate(R.layout.passprotection, null);

                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setTitle(getString(R.string.password));

                final EditText edtPasswordText = promptsView.findViewById(R.id.edtPasswordTexta);
                final ImageView ivShowPass = promptsView.findViewById(R.id.ivShowPassworda);
                // The saved password is prefilled only while protection is on.
                if (prefs.getBoolean("is_password_protected", false)) {
                    edtPasswordText.setText(prefs.getString("password", null));
                }
                ivShowPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-null transformation means the text is masked: clearing it reveals
                        // the text and shows the matching icon, and any other state masks it
                        // again.
                        if (edtPasswordText.getTransformationMethod() != null) {
                            edtPasswordText.setTransformationMethod(null);
                            ivShowPass.setImageResource(R.mipmap.show_password);
                        } else {
                            edtPasswordText.setTransformationMethod(new PasswordTransformationMethod());
                            ivShowPass.setImageResource(R.mipmap.hide_password);
                        }
                        // Changing the transformation method moves the cursor, so the selection is
                        // put back after the last character.
                        edtPasswordText.setSelection(edtPasswordText.getText().length());
                    }
                });
                // This listener is empty because the real OK handler is attached after show(); the
                // builder's handler would dismiss the dialog even when the field is blank.
                final AlertDialog dialog = alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {

                    }
                }).setNeutralButton(getString(R.string.no_password), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Turns protection off, unchecks the switch and clears the stored
                        // password; the dialog then closes by default.
                        prefs.putBoolean("is_password_protected", false);
                        passwordSwitch.setChecked(false);
                        prefs.putString("password", null);
                    }
                }).setNegativeButton(getString(R.string.cancel_btn_text), null).create();
                dialog.show();
                // getButton returns buttons only after show(), so these lookups must follow
                // dialog.show().
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                negativeButton.setAllCaps(false);
                positiveButton.setAllCaps(false);
                neutralButton.setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                // Replaces the default handler so the dialog stays open until a password is entered
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is trimmed before both the check and the save: "  abc " is stored
                        // as "abc", while whitespace-only input shows a toast and keeps the dialog
                        // open.
                        if (edtPasswordText.getText().toString().trim().length() > 0) {
                            dialog.dismiss();
                            prefs.putBoolean("is_password_protected", true);
                            prefs.putString("password", edtPasswordText.getText().toString().trim());
                            passwordSwitch.setChecked(true);
                        }
                        else{
                            Toast.makeText(SettingsActivity.this,getResources().getString(R.string.enter_password_msg),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation dialog that returns all three settings to their defaults.
                AlertDialog.Builder alertDialogue = new AlertDialog.Builder(SettingsActivity.this, R.style.CustomeDialogStyle);
                alertDialogue.setTitle("Reset");
                alertDialogue.setMessage(getResources().getString(R.string.reset_setting_msg));
                final AlertDialog dialog = alertDialogue.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the same defaults that the getters fall back to, then updates the
                        // switch and label directly instead of rereading prefs.
                        prefs.putInt("image_compression", 1);
                        prefs.putBoolean("is_password_protected", false);
                        prefs.putString("password", null);
                        passwordSwitch.setChecked(false);
                        compressionText.setText(getString(R.string.NO_COMPRESSION));
                    }
                }).setNegativeButton(getString(R.string.cancel_btn_text), null).create();


                dialog.show();
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                negativeButton.setAllCaps(false);
                positiveButton.setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        compressionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);

                LayoutInflater li = getLayoutInflater();
                final View promptsView = li.inflate(R.layout.imagecompress, null);

                alertDialogBuilder.setView(promptsView);

                final RadioButton rbNo = promptsView.findViewById(R.id.rbno);
                final RadioButton rbLow = promptsView.findViewById(R.id.rblow);
                final RadioButton rbMedium = promptsView.findViewById(R.id.rbmedium);
                final RadioButton rbHigh = promptsView.findViewById(R.id.rbhigh);

                // Reads the stored level so the matching radio button starts checked; the label is
                // rewritten to the same value.
                compressionLevel = prefs.getInt("image_compression", 1);

                switch (compressionLevel) {
                    case 1:
                        compressionText.setText(getString(R.string.NO_COMPRESSION));
                        rbNo.setChecked(true);
                        break;
                    case 2:
                        compressionText.setText(getString(R.string.LOW_COMPRESSION));
                        rbLow.setChecked(true);
                        break;
                    case 3:
                        compressionText.setText(getString(R.string.MEDUIM_COMPRESSION));
                        rbMedium.setChecked(true);
                        break;
                    case 4:
                        compressionText.setText(getString(R.string.HIGH_COMPRESSION));
                        rbHigh.setChecked(true);
                        break;
                }
                alertDialogBuilder.setTitle("Compression Level");
                final AlertDialog dialog = alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Maps the checked radio button back to 1 to 4. If none is checked,
                        // compressionLevel keeps the value read when the dialog opened, and that
                        // value is written back unchanged.
                        if (rbNo.isChecked()) {
                            compressionLevel = 1;
                            compressionText.setText(getString(R.string.NO_COMPRESSION));
                        } else if (rbLow.isChecked()) {
                            compressionLevel = 2;
                            compressionText.setText(getString(R.string.LOW_COMPRESSION));
                        } else if (rbMedium.isChecked()) {
                            compressionLevel = 3;
                            compressionText.setText(getString(R.string.MEDUIM_COMPRESSION));
                        } else if (rbHigh.isChecked()) {
                            compressionLevel = 4;
                            compressionText.setText(getString(R.string.HIGH_COMPRESSION));
                        }
                        // Saved only on OK; Cancel leaves both prefs and the label as they were.
                        prefs.putInt("image_compression", compressionLevel);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel_btn_text), null).create();

                dialog.show();
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                negativeButton.setAllCaps(false);
                positiveButton.setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
    }

    /**
     * setSupportActionBar must run first so that getSupportActionBar returns the toolbar-backed
     * bar; the title text passes through AdsInitializer.formatText.
     */
    private void setupToolbar(){
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.leftarrow);

        getSupportActionBar().setTitle(AdsInitializer.formatText(this, getResources().getString(R.string.settingActivityTitle)));
    }

    /**
     * Syncs the label and switch with stored prefs; it reads view fields, so bindViews must run
     * before it.
     */
    private void refreshState(){
        updateCompressionText();
        if (prefs.getBoolean("is_password_protected", false)) {
            passwordSwitch.setChecked(true);
        } else {
            passwordSwitch.setChecked(false);
        }

        setupToolbar();
    }

    /**
     * Looks up every view the other methods use; it must run after setContentView.
     */
    private void bindViews(){
        passwordSwitch = findViewById(R.id.switchpass);
        resetLayout = findViewById(R.id.llResetSettings);
        compressionLayout = findViewById(R.id.llimagecompress);
        passwordLayout = findViewById(R.id.llpass);
        toolbar = findViewById(R.id.toolbarSettings);
        compressionText = findViewById(R.id.compresstext);
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities stacked above an existing HomeActivity, and finish()
        // closes this screen as well.
        Intent intent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AdsInitializer.initialize is called before super.onCreate.
        AdsInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        bindViews();
        // Must precede setClickListeners because it assigns the prefs field that the handlers use.
        refreshState();

        loadAds();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home arrow is acted on; the method returns true for every item.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when the Google ad loaded and the Facebook fallback never ran.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
