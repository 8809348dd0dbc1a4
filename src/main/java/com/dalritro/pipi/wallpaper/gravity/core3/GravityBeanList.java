package com.dalritro.pipi.wallpaper.gravity.core3;

import androidx.annotation.Keep;

import com.dalritro.pipi.wallpaper.home.bean.GravityBean;

import java.io.Serializable;
import java.util.ArrayList;

/** The gravity list handed to {@link GravityPreviewActivity}, with the item the user picked. */
@Keep
public class GravityBeanList implements Serializable {
    private ArrayList<GravityBean> listData;
    private int position;

    public ArrayList<GravityBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<GravityBean> listData) {
        this.listData = listData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
