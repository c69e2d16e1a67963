/*
 * Wraps one PDF file for the list. The path, name and modified time are read from the file on each
 * call, so they follow the disk. The selected flag starts false and lives only in this object.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.document;

import java.io.File;

/**
 * A generated PDF in the list, with its selection state.
 */
public class DocModel {
    private File file;
    private boolean selected;

    public DocModel(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public String getFileName() {
        return file.getName();
    }

    public long getLastModified() {
        return file.lastModified();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
