/*
 * Holds one wallpaper entry, which a multi-type list adapter uses as one of its items. The
 * constructor's type is returned as itemType, so the adapter can pick a layout for each item.
 * coverUrl, bgUrl and wallpaperType are worked out again on each read from imageGroup and
 * videoUrl, so they follow later changes to those fields. The getExec overrides give id,
 * vipFeatures and author to the BaseBean contract. Every field is mutable, and callers fill and
 * change them after construction.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import java.util.ArrayList
import unnamed.StringDecoder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Keeps the class and its members from being removed or renamed when the app is shrunk, so code
 * that finds them by name still matches.
 */
@Keep
class WallPaperBean @JvmOverloads constructor(var type:Int=0): BaseBean(), MultiItemEntity{
    /**
     * 选中
     */
    var isSelect:Boolean = false
    var isClick: Boolean = false
    /**
     * 开始播放时间
     */
    var startPlayTime = 0L
    var isOccupy:Boolean = false

    /**
     * 本地路径
     */
    var localPathBean:LocalPathBean? = null

    /**
     * 是否是用户制作的壁纸
     */
    var userMakeWallpaper: Boolean = false

    /**
     * 用户制作壁纸的id
     */
    var userMakeWallpaperId: String? = null

    var make: Boolean = false

    /**
     * 视频url
     */
    var videoUrl: String? = ""

    /**
     * 下载壁纸url
     */
    var downloadUrl: String? = ""

    /**
     * 收藏数量
     */
    var collectNum:Int = 0

    /**
     * 收藏数量-格式化string
     */
    var collectNumStr: String = ""

    /**
     * 当前是否收藏
     */
    var collectStatus:Boolean = false

    /**
     * 设计者
     */
    var designer: String = ""

    /**
     * 喜欢的数量
     */
    var likeNum: Int = 0

    /**
     * 喜欢的数量-格式化string
     */
    var likeNumStr: String = ""
    /**
     * Nullable even though it starts as an empty string, so a later assignment can make it null.
     * toString then prints the text null.
     */
    var tags: String?= ""

    /**
     * 下载数量
     */
    var downloadNum: Int = 0

    /**
     * 壁纸封面
     */
    var wallpaperImg: String = ""

    /**
     * 当前是否喜欢
     */
    var likeStatus:Boolean = false

    /**
     * 壁纸id
     */
    var id: Int = 0

    /**
     * Turns the numeric id into text. For example, id 42 gives "42", and an unset id gives "0",
     * not an empty string.
     */
    override fun getExecId(): String {
        return "$id"
    }

    /**
     * 壁纸名称
     */
    var wallpaperName: String = ""

    /**
     * 归属分类
     */
    var categoryId: Int = 0

    /**
     * 图像分组
     */
    var imageGroup: ArrayList<BigImageBean>? = arrayListOf()

    /**
     * 视频大小
     */
    var videoSize: String = ""

    var reSizeImg: String = ""

    /**
     * Passed on unchanged by getExecVipFeatures and starts at 0.
     */
    var vipFeatures: Int = 0

    var videoImg: String? = ""

    /**
     * 预览图
     */
    var previewImage: String? = ""

    /**
     * 图片地址列表
     */
    var imgUrls: ArrayList<String>? = arrayListOf()
    /**
     * These three start as empty strings but are nullable, so readers must handle null.
     */
    var tagDes: String? = ""
    var tagName: String? = ""
    var tagDayStr: String? = ""

    var rowDoc: String? = ""
    /**
     * 星期几字符串
     */
    var week: String? = ""

    /**
     * 关键词
     */
    var wds:ArrayList<KeyWordsBean> = ArrayList()

    /**
     * Stays null until it is assigned, and getExecAuthorPhoto passes that null on.
     */
    var author: AuthorBean? = null

    /**
     * 图像分组中第一张图的地址，没有时为空串
     */
    val coverUrl: String
        get() = imageGroup?.takeIf { it.size >= 1 }?.get(0)?.imgUrl ?: ""

    /**
     * 图像分组中第二张图的地址，没有时为空串
     */
    val bgUrl: String
        get() = imageGroup?.takeIf { it.size >= 2 }?.get(1)?.imgUrl ?: ""

    /** 0 动态（有视频地址），1 静态 */
    val wallpaperType: Int
        get() = if (videoUrl.isNullOrEmpty()) 1 else 0

    override fun getExecVipFeatures(): Int {
        return vipFeatures
    }

    /**
     * Returns author as it is, so the result is null when no author was set.
     */
    override fun getExecAuthorPhoto(): AuthorBean? {
        return author
    }

    /**
     * Returns the constructor's type. Because of JvmOverloads, Java can use the no-argument
     * constructor, which gives type 0.
     */
    override val itemType: Int get() {
        return type
    }

    /**
     * Builds one string from most field values. Each value comes after a label from StringDecoder,
     * and the string ends with a closing parenthesis.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + type +
                StringDecoder.decode("") + pageNo +
                StringDecoder.decode("") + videoUrl +
                StringDecoder.decode("") + downloadUrl +
                StringDecoder.decode("") + collectNum +
                StringDecoder.decode("") + collectNumStr +
                StringDecoder.decode("") + designer +
                StringDecoder.decode("") + likeNum +
                StringDecoder.decode("") + likeNumStr +
                StringDecoder.decode("") + tags +
                StringDecoder.decode("") + downloadNum +
                StringDecoder.decode("") + wallpaperImg +
                StringDecoder.decode("") + likeStatus +
                StringDecoder.decode("") + id +
                StringDecoder.decode("") + wallpaperName +
                StringDecoder.decode("") + categoryId +
                StringDecoder.decode("") + collectStatus +
                StringDecoder.decode("") + imageGroup +
                StringDecoder.decode("") + videoSize +
                StringDecoder.decode("") + reSizeImg +
                StringDecoder.decode("") + vipFeatures +
                StringDecoder.decode("") + author +
                StringDecoder.decode("") + wallpaperExposure +
                StringDecoder.decode("") +
                wallpaperIntentionPercent + StringDecoder.decode("") + imgUrls +
                StringDecoder.decode("") + tagDes +
                StringDecoder.decode("") + tagName +
                StringDecoder.decode("") + tagDayStr +
                StringDecoder.decode("") + rowDoc +
                StringDecoder.decode("") + week +
                StringDecoder.decode("") + itemType + ")"
    }
}
