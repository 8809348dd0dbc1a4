package unnamed

import com.dalritro.pipi.wallpaper.desktop.pet.IslandPetBean

/** 灵动岛宠物页：解锁完成、出错、宠物列表。 */
interface PetCallback {
    fun onAction(flag: Int)
    fun onError(flag: Int = 0)
    fun onPetListLoaded(pets: ArrayList<IslandPetBean>)
    fun onCallback(flag: Int) = onAction(flag)
}
