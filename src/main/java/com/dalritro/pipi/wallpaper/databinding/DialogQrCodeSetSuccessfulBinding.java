// View binding of res/layout/dialog_qr_code_set_successful.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class DialogQrCodeSetSuccessfulBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView btnClose;
    @NonNull
    public final android.widget.TextView btnConfirm;

    private DialogQrCodeSetSuccessfulBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView btnClose, @NonNull android.widget.TextView btnConfirm) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogQrCodeSetSuccessfulBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrCodeSetSuccessfulBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_qr_code_set_successful, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrCodeSetSuccessfulBinding bind(@NonNull View rootView) {
        android.widget.ImageView btnClose = rootView.findViewById(R.id.btnClose);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnClose));
        }
        android.widget.TextView btnConfirm = rootView.findViewById(R.id.btnConfirm);
        if (btnConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnConfirm));
        }
        return new DialogQrCodeSetSuccessfulBinding((android.widget.LinearLayout) rootView, btnClose, btnConfirm);
    }
}
