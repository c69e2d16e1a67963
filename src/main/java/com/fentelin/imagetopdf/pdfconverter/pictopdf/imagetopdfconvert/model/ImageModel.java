package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model;

/**
 * One image that goes on a page of the PDF.
 */
public class ImageModel {
    private String path;

    public ImageModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
