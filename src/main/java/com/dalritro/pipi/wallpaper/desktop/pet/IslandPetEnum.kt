package com.dalritro.pipi.wallpaper.desktop.pet

import com.dalritro.pipi.wallpaper.R

/**
 * 灵动岛宠物：编号、图标、对应的服务端小组件 code、动画文件与图片目录。
 */
enum class IslandPetEnum(
    val petId: Int,
    val petIconId: Int,
    val widgetCode: String,
    val lottieFileName: String,
    val lottieImageAssets: String,
) {
    Null(0, 0, "", "", ""),
    Cat(1, R.mipmap.ic_island_pet_cat, "Island_Pet_Cat", "island_pet_cat.json", "island_pet_cat/images"),
    Dog(2, R.mipmap.ic_island_pet_dog, "Island_Pet_Dog", "island_pet_dog.json", "island_pet_dog/images"),
}
