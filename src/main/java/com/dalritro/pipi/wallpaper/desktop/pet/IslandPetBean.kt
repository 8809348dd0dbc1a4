/*
 * Holds one serializable pet record: a pet style, optional widget info and an ad-unlock flag. It
 * answers the ExecInfo calls with fixed or derived values.
 */
package com.dalritro.pipi.wallpaper.desktop.pet

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.home.bean.AuthorBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import java.io.Serializable
import unnamed.ExecInfo

/**
 * 宠物
 */
@Keep
class IslandPetBean : Serializable , ExecInfo{

    //宠物样式
    var pet : IslandPetEnum = IslandPetEnum.Null
    var widgetInfoBean : WidgetInfoBean? = null
    var petAdUnlock: Boolean = false

    /**
     * The id is the pet's icon resource id as text, so two beans with the same style share an id.
     */
    override fun getExecId(): String {
        return pet.petIconId.toString()
    }

    override fun getExecVipFeatures(): Int {
        return 0
    }

    companion object { //静态方法-创建空宠物
        fun create(): IslandPetBean {
            return IslandPetBean().apply {
                pet = IslandPetEnum.Null
            }
        }
    }

    override fun getExecAuthorPhoto(): AuthorBean? {
        return null
    }

}
