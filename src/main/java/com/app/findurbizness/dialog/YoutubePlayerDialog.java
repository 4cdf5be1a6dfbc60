/*
 * Plays a video in a dialog by loading an embed URL, built from the passed video id, into a
 * WebView with JavaScript enabled. The close button dismisses the dialog. The window has no title,
 * a transparent background, full width and content height.
 */
package com.app.findurbizness.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.findurbizness.R;
import com.app.findurbizness.utility.AppDebugLog;

/**
 * Dialog that plays a youtube video in a web view
 */
public class YoutubePlayerDialog extends DialogFragment {

    private static final String YOUTUBE_EMBED_URL = "https://www.youtube.com/embed/";

    private View view;
    private Dialog dialog;

    public static YoutubePlayerDialog newInstance(String videoId) {
        YoutubePlayerDialog youtubePlayerDialog = new YoutubePlayerDialog();
        Bundle args = new Bundle();
        args.putString("video_id", videoId);
        youtubePlayerDialog.setArguments(args);
        return youtubePlayerDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_youtube_player, container, false);

        WebView webView = view.findViewById(R.id.webView);
        ImageView btnClose = view.findViewById(R.id.btnClose);

        // The embedded player runs on JavaScript, so the video does not play without it.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page loads inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        Bundle bundle = getArguments();
        if (bundle != null) {
            AppDebugLog.print("video id : " + bundle.getString("video_id"));
            // String concatenation turns a missing id into the text "null" at the end of the URL.
            webView.loadUrl(YOUTUBE_EMBED_URL + bundle.getString("video_id"));
        }

        // onCreateDialog runs before onCreateView, so the dialog field is already set when close
        // is tapped.
        btnClose.setOnClickListener(v -> dialog.dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            int displayWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // Width matches the screen and height wraps the layout, so the layout sets the
            // player's height.
            int displayHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
