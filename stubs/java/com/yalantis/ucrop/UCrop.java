// Stand-in for com.yalantis.ucrop.UCrop (Yalantis uCrop; not served by any registry): only the members this app calls.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image crop request. No crop screen exists here: start() copies the source image unchanged to
 * the destination and hands the fragment its result at once, as if the user had accepted the
 * crop. The aspect ratio, size limit and colours are kept but not applied.
 */
public class UCrop {

    /**
     * Extra of the result Intent that holds the destination Uri.
     */
    public static final String EXTRA_OUTPUT_URI = "ucrop.output_uri";

    private final Uri sourceUri;
    private final Uri destinationUri;
    private float aspectRatioX;
    private float aspectRatioY;
    private int maxResultWidth;
    private int maxResultHeight;
    private Options options;

    private UCrop(Uri sourceUri, Uri destinationUri) {
        this.sourceUri = sourceUri;
        this.destinationUri = destinationUri;
    }

    public static UCrop of(Uri sourceUri, Uri destinationUri) {
        return new UCrop(sourceUri, destinationUri);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxResultWidth = width;
        maxResultHeight = height;
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /**
     * Copies the source to the destination file (uCrop writes its output to the path of the
     * destination Uri) and calls fragment.onActivityResult with RESULT_OK
     * and the destination Uri, or with RESULT_CANCELED and no data when the copy fails.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(destinationUri.getPath())) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            fragment.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_URI, destinationUri));
    }

    /**
     * The cropped image Uri of a result Intent, or null.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Colours of the crop screen; stored only.
     */
    public static class Options {

        private int toolbarColor;
        private int statusBarColor;
        private int toolbarWidgetColor;
        private int rootViewBackgroundColor;

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarWidgetColor(int color) {
            toolbarWidgetColor = color;
        }

        public void setRootViewBackgroundColor(int color) {
            rootViewBackgroundColor = color;
        }
    }
}
