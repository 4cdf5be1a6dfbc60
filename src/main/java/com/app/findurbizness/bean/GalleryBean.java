package com.app.findurbizness.bean;

import android.net.Uri;

import java.io.File;

/**
 * A business photo in add business: one already on the server (id and photoUrl) or one picked
 * and cropped on the device (uris and imageFile, no id yet).
 */
public class GalleryBean {

    private String id;

    private String photoUrl;

    private Uri cropImageUri;

    private Uri originalImageUri;

    private File imageFile;

    private boolean imageSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Uri getCropImageUri() {
        return cropImageUri;
    }

    public void setCropImageUri(Uri cropImageUri) {
        this.cropImageUri = cropImageUri;
    }

    public void setOriginalImageUri(Uri originalImageUri) {
        this.originalImageUri = originalImageUri;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }
}
