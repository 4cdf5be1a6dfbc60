// Stand-in for com.mzelzoghbi.zgallery.ZGallery (ZGallery; not served by any registry): only the members this app calls.
package com.mzelzoghbi.zgallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;

/**
 * Gallery builder. The stand-in has no pager screen: show() opens the selected image URL with
 * whatever viewer handles ACTION_VIEW. Title and colours are kept but not used.
 */
public class ZGallery {

    private final Activity activity;
    private final ArrayList<String> imagesURLs;
    private ZColor toolbarTitleColor;
    private ZColor galleryBackgroundColor;
    private int toolbarColorResId;
    private int selectedImgPosition;
    private String title;

    private ZGallery(Activity activity, ArrayList<String> imagesURLs) {
        this.activity = activity;
        this.imagesURLs = imagesURLs;
    }

    public static ZGallery with(Activity activity, ArrayList<String> imagesURLs) {
        return new ZGallery(activity, imagesURLs);
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        toolbarTitleColor = color;
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        galleryBackgroundColor = color;
        return this;
    }

    public ZGallery setToolbarColorResId(int colorResId) {
        toolbarColorResId = colorResId;
        return this;
    }

    public ZGallery setSelectedImgPosition(int position) {
        selectedImgPosition = position;
        return this;
    }

    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Starts an ACTION_VIEW of the image at the selected position.
     */
    public void show() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imagesURLs.get(selectedImgPosition))));
    }
}
