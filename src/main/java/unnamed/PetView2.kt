package unnamed

import com.dalritro.pipi.wallpaper.pet.PetBean

/** A screen listing the pets the server offers, page by page. */
interface PetView2 {
    fun onPetsLoaded(list: ArrayList<PetBean>) = onPetListLoaded(list)
    fun onLoadError(errorCode: Int) {}

    // The pet tab's names: its list ([onPetsLoaded]), and its page turns (no presenter tells them).
    fun onPetListLoaded(list: ArrayList<PetBean>) {}
    fun onPageChanged(index: Int) {}
}
