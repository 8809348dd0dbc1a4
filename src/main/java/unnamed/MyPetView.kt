package unnamed

import com.dalritro.pipi.wallpaper.pet.PetBean

/** The screen of the pets the user has taken. */
interface MyPetView {
    fun showPets(pets: ArrayList<PetBean>)
    fun showNoNet(code: Int)
}
