// View binding of res/layout/fingertip_item_vip_commodity.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class FingertipItemVipCommodityBinding implements ViewBinding {
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    @NonNull
    public final android.widget.TextView amount;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final android.widget.LinearLayout cslRoot;
    @NonNull
    public final android.widget.TextView goodsName;
    @NonNull
    public final android.widget.TextView tag;

    private FingertipItemVipCommodityBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.TextView amount, @NonNull androidx.constraintlayout.widget.ConstraintLayout container, @NonNull android.widget.LinearLayout cslRoot, @NonNull android.widget.TextView goodsName, @NonNull android.widget.TextView tag) {
        this.rootView = rootView;
        this.amount = amount;
        this.container = container;
        this.cslRoot = cslRoot;
        this.goodsName = goodsName;
        this.tag = tag;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FingertipItemVipCommodityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FingertipItemVipCommodityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fingertip_item_vip_commodity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FingertipItemVipCommodityBinding bind(@NonNull View rootView) {
        android.widget.TextView amount = rootView.findViewById(R.id.amount);
        if (amount == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.amount));
        }
        android.widget.LinearLayout cslRoot = rootView.findViewById(R.id.csl_root);
        if (cslRoot == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.csl_root));
        }
        android.widget.TextView goodsName = rootView.findViewById(R.id.goodsName);
        if (goodsName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.goodsName));
        }
        android.widget.TextView tag = rootView.findViewById(R.id.tag);
        if (tag == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tag));
        }
        return new FingertipItemVipCommodityBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, amount, (androidx.constraintlayout.widget.ConstraintLayout) rootView, cslRoot, goodsName, tag);
    }
}
