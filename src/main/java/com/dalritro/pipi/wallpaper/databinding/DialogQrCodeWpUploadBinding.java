// View binding of res/layout/dialog_qr_code_wp_upload.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class DialogQrCodeWpUploadBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView btnClose;
    @NonNull
    public final android.widget.TextView btnUpload;

    private DialogQrCodeWpUploadBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView btnClose, @NonNull android.widget.TextView btnUpload) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnUpload = btnUpload;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQrCodeWpUploadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrCodeWpUploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_qr_code_wp_upload, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrCodeWpUploadBinding bind(@NonNull View rootView) {
        android.widget.ImageView btnClose = rootView.findViewById(R.id.btnClose);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnClose));
        }
        android.widget.TextView btnUpload = rootView.findViewById(R.id.btnUpload);
        if (btnUpload == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnUpload));
        }
        return new DialogQrCodeWpUploadBinding((android.widget.LinearLayout) rootView, btnClose, btnUpload);
    }
}
