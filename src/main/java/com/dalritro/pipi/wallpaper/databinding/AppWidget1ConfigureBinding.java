// View binding of res/layout/app_widget1_configure.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class AppWidget1ConfigureBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;

    private AppWidget1ConfigureBinding(@NonNull android.widget.LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppWidget1ConfigureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppWidget1ConfigureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_widget1_configure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppWidget1ConfigureBinding bind(@NonNull View rootView) {
        return new AppWidget1ConfigureBinding((android.widget.LinearLayout) rootView);
    }
}
