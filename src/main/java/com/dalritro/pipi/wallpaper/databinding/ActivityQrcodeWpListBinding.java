// View binding of res/layout/activity_qrcode_wp_list.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class ActivityQrcodeWpListBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView back;
    @NonNull
    public final com.drake.brv.PageRefreshLayout refreshLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private ActivityQrcodeWpListBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView back, @NonNull com.drake.brv.PageRefreshLayout refreshLayout, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.back = back;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrcodeWpListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrcodeWpListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_qrcode_wp_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrcodeWpListBinding bind(@NonNull View rootView) {
        android.widget.ImageView back = rootView.findViewById(R.id.back);
        if (back == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.back));
        }
        com.drake.brv.PageRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.refreshLayout));
        }
        androidx.recyclerview.widget.RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerView));
        }
        return new ActivityQrcodeWpListBinding((android.widget.LinearLayout) rootView, back, refreshLayout, recyclerView);
    }
}
