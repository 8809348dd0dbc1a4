// View binding of res/layout/xixi_fragment_wallpaper.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class XixiFragmentWallpaperBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 viewPager;

    private XixiFragmentWallpaperBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull androidx.viewpager2.widget.ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static XixiFragmentWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static XixiFragmentWallpaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.xixi_fragment_wallpaper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static XixiFragmentWallpaperBinding bind(@NonNull View rootView) {
        com.google.android.material.tabs.TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tabLayout));
        }
        androidx.viewpager2.widget.ViewPager2 viewPager = rootView.findViewById(R.id.viewPager);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.viewPager));
        }
        return new XixiFragmentWallpaperBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, tabLayout, viewPager);
    }
}
