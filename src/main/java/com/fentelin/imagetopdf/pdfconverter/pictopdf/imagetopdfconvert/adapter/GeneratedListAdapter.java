/*
 * Shows generated PDFs in a RecyclerView with name, size in MB and modified time, and runs a
 * two-state selection mode. The static fields selectionMode (0 normal, 1 selecting) and
 * selectedCount drive it. In normal mode, tapping a row opens the file through a chooser, and the
 * share and delete icons act. A long press enters selection mode; after that, taps toggle the
 * row's DocModel flag and the count. When the count falls to 0 or below, the mode returns to 0 and
 * GeneratedListActivity is notified. Both fields are static, so every adapter instance shares
 * them.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity.GeneratedListActivity;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.document.DocModel;
import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.utility.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GeneratedListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private GeneratedListActivity listActivity;
    private ArrayList<DocModel> pdfList;
    /**
     * 0 means normal mode and 1 means selecting. It is static, so every row and every instance
     * sees one value.
     */
    public static int selectionMode;
    /**
     * The number of selected rows. Handlers change it one step at a time as rows toggle.
     */
    public static int selectedCount = 0;

    public GeneratedListAdapter(final GeneratedListActivity listActivity, ArrayList<DocModel> pdfList){
        this.pdfList = pdfList;
        this.listActivity = listActivity;
        this.activity = listActivity;
    }


    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    private void sharePdf(int position) {
        if (pdfList.get(position).getFilePath() != null) {
            final Intent sendPdf = new Intent(Intent.ACTION_SEND);
            Uri fileUri = Uri.fromFile(new File(pdfList.get(position).getFilePath()));
            File file = new File(fileUri.getPath());
            if (file.exists()) {
                sendPdf.setData(fileUri);
                sendPdf.setType("application/pdf");
                sendPdf.putExtra(Intent.EXTRA_STREAM, fileUri);

                activity.startActivity(Intent.createChooser(sendPdf, activity.getResources().getString(R.string.shareImage)));
            } else {
                FileUtils.showToast(activity, activity.getResources().getString(R.string.imageSharingFailed));
            }
        }
    }

    public static String formatDate(long timestamp, String pattern) {
        // US locale keeps month and day names independent of the device language. A new formatter
        // is made on each call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPdfItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPdfItem((PdfItemViewHolder) holder,position);
    }

    public void bindPdfItem(final PdfItemViewHolder holder, final int i) {
        // Rows are recycled, so visibility and checked state are reset from the current mode and
        // model on every bind.
        if (selectionMode == 1) {
            holder.optionsLayout.setVisibility(View.GONE);
            holder.selectionCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.optionsLayout.setVisibility(View.VISIBLE);
            holder.selectionCheckBox.setVisibility(View.GONE);
        }
        if (pdfList.get(i).isSelected()) {
            holder.selectionCheckBox.setChecked(true);
        } else {
            holder.selectionCheckBox.setChecked(false);
        }

        // size in whole kilobytes
        float f = pdfList.get(i).getFile().length() / 1024L;
        holder.nameView.setText(pdfList.get(i).getFileName());
        // The kilobytes are divided by 1024 and shown with up to two decimals. For example, a
        // 1,572,864-byte file is 1536 KB and shows "1.5 MB".
        holder.sizeView.setText(new DecimalFormat("##.##").format(f / 1024.0f)+" MB");
        holder.modifiedTimeView.setText(formatDate(pdfList.get(i).getLastModified(), activity.getResources().getString(R.string.date_formate_3)));

        // Every listener captures the position i from this bind and is replaced when the holder is
        // bound again.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode == 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is taken from the file name's extension, so a ".pdf" name maps
                    // to application/pdf.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(pdfList.get(i).getFile()).toString());
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent.setDataAndType(Uri.fromFile(pdfList.get(i).getFile()), mimetype);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.chooseAnApplication)));
                } else {
                    // The checkbox, the model flag and the count are flipped together so that all
                    // three stay in step.
                    if (holder.selectionCheckBox.isChecked()) {
                        holder.selectionCheckBox.setChecked(false);
                        pdfList.get(i).setSelected(false);
                        selectedCount = selectedCount - 1;
                    } else {
                        selectedCount = selectedCount + 1;
                        pdfList.get(i).setSelected(true);
                        holder.selectionCheckBox.setChecked(true);
                    }

                    // A count of 0 ends selection mode. Only this holder's views are reset
                    // directly; the activity is notified of mode 0.
                    if (selectedCount <= 0) {
                        selectedCount = 0;
                        holder.optionsLayout.setVisibility(View.VISIBLE);
                        holder.selectionCheckBox.setVisibility(View.GONE);
                        selectionMode = 0;
                        listActivity.updateSelectionMode(0);
                    }
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete, like share below, acts only outside selection mode. It passes both the
                // path and the position to the activity.
                if (selectionMode == 0) {
                    listActivity.deleteItem(pdfList.get(i).getFilePath(), i);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode == 0) {
                    sharePdf(i);
                }
            }
        });
        // A long press in normal mode starts selection with this row selected. Returning true
        // consumes the press, so no ordinary click follows.
        holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectionMode == 0) {
                    holder.optionsLayout.setVisibility(View.GONE);
                    holder.selectionCheckBox.setVisibility(View.VISIBLE);
                    selectionMode = 1;
                    pdfList.get(i).setSelected(true);
                    holder.selectionCheckBox.setChecked(true);
                    selectedCount++;
                    listActivity.refreshSelectionState();
                    return true;
                }
                return false;
            }
        });
        holder.selectionCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself when this runs, so its new state decides
                // whether the count goes up or down.
                if (holder.selectionCheckBox.isChecked()) {
                    pdfList.get(i).setSelected(true);
                    selectedCount = selectedCount + 1;
                } else {
                    pdfList.get(i).setSelected(false);
                    selectedCount = selectedCount - 1;
                }

                if (selectedCount <= 0) {
                    holder.optionsLayout.setVisibility(View.VISIBLE);
                    holder.selectionCheckBox.setVisibility(View.GONE);
                    selectionMode = 0;
                    listActivity.updateSelectionMode(0);
                }
            }
        });
    }

    public PdfItemViewHolder createPdfItemHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so its root layout parameters are not taken from
        // the RecyclerView.
        return new PdfItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_list_pdf_generated, null));
    }

    /**
     * Each row's views are found once per holder, so binding does not repeat findViewById.
     */
    public class PdfItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout optionsLayout;
        CheckBox selectionCheckBox;
        RelativeLayout containerLayout;
        TextView nameView, sizeView, modifiedTimeView;
        ImageView deleteButton, shareButton;

        public PdfItemViewHolder(View view) {
            super(view);
            optionsLayout = view.findViewById(R.id.llOp);
            selectionCheckBox = view.findViewById(R.id.checboxMultiple);
            nameView = view.findViewById(R.id.tvPdfName);
            sizeView = view.findViewById(R.id.tvPdfSize);
            containerLayout = view.findViewById(R.id.rlContainerLayout);
            modifiedTimeView = view.findViewById(R.id.tvModifiedTime);
            shareButton = view.findViewById(R.id.ivSharePdf);
            deleteButton = view.findViewById(R.id.ivDeletePdf);

        }
    }
}
