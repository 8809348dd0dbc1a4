// View binding of res/layout/activity_vip_nature.xml, as the Android build generates it (this build has no view-binding generator).
package com.dalritro.pipi.wallpaper.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalritro.pipi.wallpaper.R;

public final class ActivityVipNatureBinding implements ViewBinding {
    @NonNull
    private final android.widget.LinearLayout rootView;
    @NonNull
    public final android.widget.ImageView avatar;
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.TextView buyButton;
    @NonNull
    public final android.widget.TextView goodsDoc;
    @NonNull
    public final android.widget.TextView nameView;
    @NonNull
    public final LayoutPayTypeBinding payTypeLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView productList;
    @NonNull
    public final android.widget.ImageView shareButton;

    private ActivityVipNatureBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.ImageView avatar, @NonNull android.widget.ImageView backButton, @NonNull android.widget.TextView buyButton, @NonNull android.widget.TextView goodsDoc, @NonNull android.widget.TextView nameView, @NonNull LayoutPayTypeBinding payTypeLayout, @NonNull androidx.recyclerview.widget.RecyclerView productList, @NonNull android.widget.ImageView shareButton) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.backButton = backButton;
        this.buyButton = buyButton;
        this.goodsDoc = goodsDoc;
        this.nameView = nameView;
        this.payTypeLayout = payTypeLayout;
        this.productList = productList;
        this.shareButton = shareButton;
    }

    @Override
    @NonNull
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVipNatureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVipNatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_vip_nature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVipNatureBinding bind(@NonNull View rootView) {
        android.widget.ImageView avatar = rootView.findViewById(R.id.avatar);
        if (avatar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.avatar));
        }
        android.widget.ImageView backButton = rootView.findViewById(R.id.backButton);
        if (backButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.backButton));
        }
        android.widget.TextView buyButton = rootView.findViewById(R.id.buyButton);
        if (buyButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.buyButton));
        }
        android.widget.TextView goodsDoc = rootView.findViewById(R.id.goodsDoc);
        if (goodsDoc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.goodsDoc));
        }
        android.widget.TextView nameView = rootView.findViewById(R.id.nameView);
        if (nameView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.nameView));
        }
        View payTypeLayoutView = rootView.findViewById(R.id.payTypeLayout);
        if (payTypeLayoutView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.payTypeLayout));
        }
        LayoutPayTypeBinding payTypeLayout = LayoutPayTypeBinding.bind(payTypeLayoutView);
        androidx.recyclerview.widget.RecyclerView productList = rootView.findViewById(R.id.productList);
        if (productList == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.productList));
        }
        android.widget.ImageView shareButton = rootView.findViewById(R.id.shareButton);
        if (shareButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.shareButton));
        }
        return new ActivityVipNatureBinding((android.widget.LinearLayout) rootView, avatar, backButton, buyButton, goodsDoc, nameView, payTypeLayout, productList, shareButton);
    }
}
