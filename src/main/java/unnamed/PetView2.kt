package unnamed

import com.dalritro.pipi.wallpaper.pet.PetBean

/** A screen listing the pets the server offers, page by page. */
interface PetView2 {
    fun onPetsLoaded(list: ArrayList<PetBean>)
    fun onLoadError(errorCode: Int) {}
}
