/*
 * Turns a list of image files into one PDF with iText, doing the file work in an AsyncTask. The UI
 * thread only shows and dismisses a progress dialog. onPreExecute picks the output folder and the
 * file name. The background step then decodes, clips, optionally grays and PNG-encodes each image,
 * and adds it as a centred page scaled to the text width. Password, grayscale and compression come
 * from static FileUtils fields, read while the task runs. A failed run deletes the partial file; a
 * successful one moves on to the generated list.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Environment;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.GeneratedListActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.PdfGenerationActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model.ImageModel;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds one PDF from the given images on a background task, one page per image that can be read,
 * then opens the generated list and closes the generation screen.
 */
public class PdfGenerator {
    /**
     * The images in page order. The list is iterated as given.
     */
    private ArrayList<ImageModel> images;

    private Activity activity;
    String extension = ".pdf";

    /**
     * This is the same object as activity, kept with its own type for clearSelection and finish.
     */
    private PdfGenerationActivity generationActivity;

    public PdfGenerator(PdfGenerationActivity pdfGenerationActivity, ArrayList<ImageModel> images) {
        this.activity = pdfGenerationActivity;
        this.images = images;
        this.generationActivity = pdfGenerationActivity;
    }

    private Bitmap toGrayscale(Bitmap bitmap) {
        // Draws the bitmap onto a new bitmap of the same size through a colour matrix. Each of the
        // red, green and blue rows gives 0.3 R + 0.59 G + 0.11 B, and the last row keeps alpha.
        // For example, pure red (255,0,0) becomes about (76,76,76).
        Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(grayBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new float[]{0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.3f, 0.59f, 0.11f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return grayBitmap;
    }

    public void generate() {
        // Each call starts a new task, because an AsyncTask instance can run only once.
        new PdfGenerationTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    class PdfGenerationTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        File dir;
        Document document;
        String path;
        boolean failed;

        protected void onPreExecute() {
            super.onPreExecute();
            // Any exception here is swallowed, so document or path may stay null. The background
            // step's own catch then deals with the failure.
            try {
                progressDialog = new ProgressDialog(activity);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getResources().getString(R.string.pleaseWait));
                progressDialog.show();
                // The output folder is named after the app and sits directly under the external
                // storage root. This local path shadows the field; this.path gets the full file
                // name afterwards.
                String path = Environment.getExternalStorageDirectory().toString() + '/' + activity.getResources().getString(R.string.app_name);
                dir = new File(path);
                if (!dir.exists())
                    dir.mkdirs();
                document = new Document();
                // The file name comes from FileUtils.pdfName plus ".pdf", so a second run with the
                // same name overwrites the file.
                this.path = path + "/" + FileUtils.pdfName + extension;
            } catch (Exception e) {
            }
        }

        protected Void generatePdf(Void... voids) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(this.path);
                PdfWriter writer = PdfWriter.getInstance(document, out);
                // With a password set, the same bytes serve as both user and owner password, only
                // printing is allowed, and 128-bit standard encryption is used. Encryption has to
                // be set before the writer and document are opened.
                if (FileUtils.passwordProtected) {
                    writer.setEncryption(FileUtils.pdfPassword.getBytes(), FileUtils.pdfPassword.getBytes(),
                            PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
                    writer.createXmpMetadata();
                }
                writer.open();
                // Margins are set before open so that the first page already uses them: 8 points
                // on each side.
                document.setMargins(8.0f, 8.0f, 8.0f, 8.0f);
                document.open();
                for (ImageModel file : images) {
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inScaled = false;
                    // A bounds-only decode returns null. If the file does not exist, bitmap stays
                    // null, getWidth below throws, and the catch leaves image null, so that page
                    // is skipped.
                    bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    // The height limit is the page height plus 6 points. For iText's default A4
                    // page (595 x 842), the limits are 595 wide and 848 high.
                    int pageHeight = (int) document.getPageSize().getHeight() + 3 + 3;
                    int pageWidth = (int) document.getPageSize().getWidth();
                    Image image = null;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    try {
                        File imageFile = new File(file.getPath());
                        if (imageFile.exists()) {
                            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        }

                        Bitmap scaledBitmap;
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Each side is clipped on its own, without keeping the aspect ratio. For
                        // example, a 1200 x 900 image becomes 595 x 848 on A4 and is stretched by
                        // createScaledBitmap.
                        if (h > pageHeight) {
                            h = pageHeight;
                        }
                        if (w > pageWidth) {
                            w = pageWidth;
                        }

                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                        // getSampleSize() picks the PNG quality argument (1→100, 2→90, 4→70,
                        // 8→50); with FileUtils.grayscale the image is made gray first.
                        if (getSampleSize() == 1) {
                            if (FileUtils.grayscale) {
                                scaledBitmap = toGrayscale(scaledBitmap);
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            } else {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                            }
                        } else if (getSampleSize() == 2) {
                            if (FileUtils.grayscale) {
                                scaledBitmap = toGrayscale(scaledBitmap);
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                            } else {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
                            }
                        } else if (getSampleSize() == 4) {
                            if (FileUtils.grayscale) {
                                scaledBitmap = toGrayscale(scaledBitmap);
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);
                            } else {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 70, byteArrayOutputStream);
                            }
                        } else if (getSampleSize() == 8) {
                            if (FileUtils.grayscale) {
                                scaledBitmap = toGrayscale(scaledBitmap);
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                            } else {
                                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                            }
                        }

                        // getSampleSize returns only 1, 2, 4 or 8, so one of the branches above
                        // has written the PNG bytes that iText reads here.
                        image = Image.getInstance(byteArrayOutputStream.toByteArray());

                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // An image that could not be read gets no page.
                    if (image == null) {
                        continue;
                    }
                    // Scales the image to span the width between the margins. On A4 with 8-point
                    // margins that width is 579 points, so a 595-pixel-wide image is scaled to
                    // about 97.3%.
                    image.scalePercent((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin()) / image.getWidth() * 100.0f);

                    image.setAlignment(Element.ALIGN_CENTER);
                    // newPage before each add puts every image on its own page. iText ignores
                    // newPage on an empty page, so the first image does not leave a blank page.
                    document.newPage();
                    document.add(image);
                }
                // Closing the document writes the end of the PDF; the file is complete only after
                // this.
                document.close();
                writer.close();
            } catch (Exception e3) {
                e3.printStackTrace();
                // The unfinished file is closed and removed; onGenerationFinished reports it.
                failed = true;
                try {
                    // out is null if the FileOutputStream constructor itself threw.
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
                FileUtils.deleteFile(activity, this.path);
            }
            // The return value is not used; onPostExecute reads failed instead.
            return null;
        }

        /**
         * Runs on the UI thread after the background work finishes. A PDF that could not be made
         * is reported, and the screen stays so the user can try again.
         */
        protected void onGenerationFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (failed) {
                FileUtils.showToast(activity, activity.getResources().getString(R.string.pdfFailed));
                return;
            }
            // On success, the selection is cleared and the list screen opens with CLEAR_TOP, so a
            // list screen already on the back stack comes forward with the screens above it
            // removed. This screen then finishes.
            generationActivity.clearSelection();
            activity.startActivity(new Intent(activity, GeneratedListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            generationActivity.finish();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The AsyncTask override only delegates, so generatePdf runs on the worker thread.
            return generatePdf(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the UI thread, which is why onGenerationFinished can touch dialogs and
            // activities.
            onGenerationFinished(aVoid);
        }
    }

    /**
     * Maps FileUtils.compressionLevel 1–4 to 1, 2, 4, 8; any other value gives 1.
     */
    public int getSampleSize() {
        // This is read on each call, once per image, so the current compressionLevel decides each
        // page.
        switch (FileUtils.compressionLevel) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 8;
            default:
                return 1;
        }
    }
}
