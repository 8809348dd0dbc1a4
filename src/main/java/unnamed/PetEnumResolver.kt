package unnamed

import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetEnum

/** 按服务端小组件 code 找灵动岛宠物，没有时为 [IslandPetEnum.Null]。 */
object PetEnumResolver {
    fun resolve(widgetCode: String): IslandPetEnum =
        IslandPetEnum.values().find { it != IslandPetEnum.Null && it.widgetCode == widgetCode } ?: IslandPetEnum.Null
}
