// Stand-in for com.yalantis.ucrop.UCrop (Yalantis uCrop; not served by any registry): only the members this app calls;
// crops the image's centre to the aspect ratio and maximum size the app asks for, without a crop screen.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Image crop request. No crop screen exists here: start() crops at once, as if the user had
 * accepted the crop frame centred on the image, applying the aspect ratio and maximum size, and
 * hands the fragment its result. The Options colours are for the crop screen and kept only.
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
     * Crops the source image's centre to the aspect ratio (the whole image when none is set),
     * scales it down to fit the maximum size (never up), writes it to the destination's path (uCrop
     * writes its output there) as PNG or WEBP when the path ends so and JPEG otherwise, and calls
     * fragment.onActivityResult with RESULT_OK and the destination Uri, or with RESULT_CANCELED
     * and no data when the image cannot be read or written.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        try (InputStream in = context.getContentResolver().openInputStream(sourceUri);
             OutputStream out = new FileOutputStream(destinationUri.getPath())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("not an image: " + sourceUri);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                // Example: 900x600 at 1:1 keeps the centre 600x600.
                width = Math.min(width, Math.round(height * aspectRatioX / aspectRatioY));
                height = Math.min(height, Math.round(width * aspectRatioY / aspectRatioX));
            }
            Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            float scale = 1f;
            if (maxResultWidth > 0 && maxResultHeight > 0) {
                scale = Math.min(1f, Math.min((float) maxResultWidth / width, (float) maxResultHeight / height));
            }
            Bitmap result = Bitmap.createScaledBitmap(crop, Math.round(width * scale), Math.round(height * scale), true);
            String path = destinationUri.getPath().toLowerCase(Locale.ENGLISH);
            Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
            if (!result.compress(format, 90, out)) {
                throw new IOException("cannot write " + destinationUri);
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
