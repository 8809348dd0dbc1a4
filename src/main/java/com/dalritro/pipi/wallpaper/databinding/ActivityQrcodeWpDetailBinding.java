// View binding of res/layout/activity_qrcode_wp_detail.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class ActivityQrcodeWpDetailBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;
    @NonNull
    public final com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer wallpaperContainer;
    @NonNull
    public final android.view.View maskView;
    @NonNull
    public final android.widget.ImageView btnBack;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView btnPickImage;
    @NonNull
    public final android.widget.TextView btnApply;
    @NonNull
    public final android.widget.TextView btnSetWallpaper;

    private ActivityQrcodeWpDetailBinding(@NonNull android.widget.FrameLayout rootView, @NonNull com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer wallpaperContainer, @NonNull android.view.View maskView, @NonNull android.widget.ImageView btnBack, @NonNull android.widget.TextView titleText, @NonNull android.widget.TextView btnPickImage, @NonNull android.widget.TextView btnApply, @NonNull android.widget.TextView btnSetWallpaper) {
        this.rootView = rootView;
        this.wallpaperContainer = wallpaperContainer;
        this.maskView = maskView;
        this.btnBack = btnBack;
        this.titleText = titleText;
        this.btnPickImage = btnPickImage;
        this.btnApply = btnApply;
        this.btnSetWallpaper = btnSetWallpaper;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrcodeWpDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrcodeWpDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_qrcode_wp_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrcodeWpDetailBinding bind(@NonNull View rootView) {
        com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer wallpaperContainer = rootView.findViewById(R.id.wallpaperContainer);
        if (wallpaperContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.wallpaperContainer));
        }
        android.view.View maskView = rootView.findViewById(R.id.maskView);
        if (maskView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.maskView));
        }
        android.widget.ImageView btnBack = rootView.findViewById(R.id.btnBack);
        if (btnBack == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnBack));
        }
        android.widget.TextView titleText = rootView.findViewById(R.id.titleText);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.titleText));
        }
        android.widget.TextView btnPickImage = rootView.findViewById(R.id.btnPickImage);
        if (btnPickImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnPickImage));
        }
        android.widget.TextView btnApply = rootView.findViewById(R.id.btnApply);
        if (btnApply == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnApply));
        }
        android.widget.TextView btnSetWallpaper = rootView.findViewById(R.id.btnSetWallpaper);
        if (btnSetWallpaper == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSetWallpaper));
        }
        return new ActivityQrcodeWpDetailBinding((android.widget.FrameLayout) rootView, wallpaperContainer, maskView, btnBack, titleText, btnPickImage, btnApply, btnSetWallpaper);
    }
}
