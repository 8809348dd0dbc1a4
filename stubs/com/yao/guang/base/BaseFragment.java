// Stand-in for the ad SDK's base fragment (com.yao.guang.base.BaseFragment): inflates getLayoutId(), then
// registers for events and initialises the view.
package com.yao.guang.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract int getLayoutId();

    public abstract void initView();

    public void registerEventBus() {
    }

    /** Forgets the views a subclass keeps found; called by subclasses when their view goes. */
    public void clearViewCache() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerEventBus();
        initView();
    }
}
