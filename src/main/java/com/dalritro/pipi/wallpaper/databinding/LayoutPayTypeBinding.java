// View binding of res/layout/layout_pay_type.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class LayoutPayTypeBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.LinearLayout llPayAli;
    @NonNull
    public final android.widget.ImageView imgPayAliCheck;
    @NonNull
    public final android.widget.LinearLayout llPayWx;
    @NonNull
    public final android.widget.ImageView imgPayWxCheck;

    private LayoutPayTypeBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout llPayAli, @NonNull android.widget.ImageView imgPayAliCheck, @NonNull android.widget.LinearLayout llPayWx, @NonNull android.widget.ImageView imgPayWxCheck) {
        this.rootView = rootView;
        this.llPayAli = llPayAli;
        this.imgPayAliCheck = imgPayAliCheck;
        this.llPayWx = llPayWx;
        this.imgPayWxCheck = imgPayWxCheck;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPayTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_pay_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPayTypeBinding bind(@NonNull View rootView) {
        android.widget.LinearLayout llPayAli = rootView.findViewById(R.id.llPayAli);
        if (llPayAli == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llPayAli));
        }
        android.widget.ImageView imgPayAliCheck = rootView.findViewById(R.id.imgPayAliCheck);
        if (imgPayAliCheck == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imgPayAliCheck));
        }
        android.widget.LinearLayout llPayWx = rootView.findViewById(R.id.llPayWx);
        if (llPayWx == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llPayWx));
        }
        android.widget.ImageView imgPayWxCheck = rootView.findViewById(R.id.imgPayWxCheck);
        if (imgPayWxCheck == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.imgPayWxCheck));
        }
        return new LayoutPayTypeBinding((android.widget.LinearLayout) rootView, llPayAli, imgPayAliCheck, llPayWx, imgPayWxCheck);
    }
}
