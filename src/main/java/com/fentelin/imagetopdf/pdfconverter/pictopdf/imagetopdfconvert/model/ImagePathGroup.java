package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.model;

import java.util.ArrayList;

/**
 * A folder of the media store: its name, the paths of its images and its thumbnail.
 */
public class ImagePathGroup {
    private String name;
    public ArrayList<String> imagePaths = new ArrayList<>();
    private String thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
