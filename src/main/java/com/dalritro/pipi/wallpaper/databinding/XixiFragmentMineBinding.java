// View binding of res/layout/xixi_fragment_mine.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class XixiFragmentMineBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @NonNull
    public final android.view.View vipEntry;
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvNickname;
    @NonNull
    public final android.view.View helpItem;
    @NonNull
    public final android.view.View appSwitchItem;
    @NonNull
    public final android.view.View customerServiceItem;
    @NonNull
    public final android.widget.TextView tvLoginStatus;

    private XixiFragmentMineBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.view.View vipEntry, @NonNull android.widget.ImageView ivAvatar, @NonNull android.widget.TextView tvNickname, @NonNull android.view.View helpItem, @NonNull android.view.View appSwitchItem, @NonNull android.view.View customerServiceItem, @NonNull android.widget.TextView tvLoginStatus) {
        this.rootView = rootView;
        this.vipEntry = vipEntry;
        this.ivAvatar = ivAvatar;
        this.tvNickname = tvNickname;
        this.helpItem = helpItem;
        this.appSwitchItem = appSwitchItem;
        this.customerServiceItem = customerServiceItem;
        this.tvLoginStatus = tvLoginStatus;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static XixiFragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static XixiFragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.xixi_fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static XixiFragmentMineBinding bind(@NonNull View rootView) {
        android.view.View vipEntry = rootView.findViewById(R.id.vipEntry);
        if (vipEntry == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.vipEntry));
        }
        android.widget.ImageView ivAvatar = rootView.findViewById(R.id.ivAvatar);
        if (ivAvatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivAvatar));
        }
        android.widget.TextView tvNickname = rootView.findViewById(R.id.tvNickname);
        if (tvNickname == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvNickname));
        }
        android.view.View helpItem = rootView.findViewById(R.id.helpItem);
        if (helpItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.helpItem));
        }
        android.view.View appSwitchItem = rootView.findViewById(R.id.appSwitchItem);
        if (appSwitchItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.appSwitchItem));
        }
        android.view.View customerServiceItem = rootView.findViewById(R.id.customerServiceItem);
        if (customerServiceItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.customerServiceItem));
        }
        android.widget.TextView tvLoginStatus = rootView.findViewById(R.id.tvLoginStatus);
        if (tvLoginStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvLoginStatus));
        }
        return new XixiFragmentMineBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, vipEntry, ivAvatar, tvNickname, helpItem, appSwitchItem, customerServiceItem, tvLoginStatus);
    }
}
