/*
 * Takes a PDF name and a grayscale choice from the user and hands the images to PdfGenerator,
 * along with the saved compression and password settings. The click handler first copies all of
 * these values into FileUtils' shared static fields. Only after that does it build PdfGenerator
 * and call generate, so anything that reads those fields during generation sees this request's
 * values. The image paths come from the "AAA" extra of the starting intent.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.BaseActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.PdfGenerator;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model.ImageModel;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.PrefsManager;

import java.util.ArrayList;

/**
 * Names the PDF of the images passed in the extra "AAA" and generates it with the saved settings.
 */
public class PdfGenerationActivity extends BaseActivity implements View.OnClickListener {
    EditText nameText;
    CheckBox grayscaleBox;

    @Override
    public int getLayoutResId() {
        return R.layout.pdf_generation_activity;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.pdfGenerationTitle);
    }

    @Override
    public void initContent() {
        nameText = findViewById(R.id.etPdfName);
        grayscaleBox = findViewById(R.id.cbGrayscale);
        findViewById(R.id.btnGenerate).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming means a name made only of spaces counts as empty, so it is refused with a toast
        // and nothing is written.
        String name = nameText.getText().toString().trim();
        if (name.length() == 0) {
            FileUtils.showToast(this, getResources().getString(R.string.enter_pdf_name));
            return;
        }
        PrefsManager prefs = PrefsManager.getInstance(this);
        FileUtils.pdfName = name;
        FileUtils.grayscale = grayscaleBox.isChecked();
        // When a setting was never saved, these defaults apply: compression level 1, no password
        // protection, and a null password.
        FileUtils.compressionLevel = prefs.getInt("image_compression", 1);
        FileUtils.passwordProtected = prefs.getBoolean("is_password_protected", false);
        FileUtils.pdfPassword = prefs.getString("password", null);
        ArrayList<ImageModel> images = new ArrayList<>();
        // The starting intent must carry the "AAA" list. Each path becomes one ImageModel, in the
        // order the list gives.
        for (String path : getIntent().getStringArrayListExtra("AAA")) {
            images.add(new ImageModel(path));
        }
        new PdfGenerator(this, images).generate();
    }

    /**
     * Empties the shared gallery selection and resets its count, so the next selection starts from
     * nothing.
     */
    public void clearSelection() {
        FileUtils.selectedPaths.clear();
        FileUtils.fileCount = 0;
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing Home and removes the screens stacked
        // above it. finish then closes this screen as well.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
