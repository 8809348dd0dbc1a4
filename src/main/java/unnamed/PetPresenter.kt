package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.pet.PetBean
import org.json.JSONObject

/**
 * The pets: the server's list, a page at a time, for [PetView2]; the pets the user has taken ([savePet]),
 * newest first, for [MyPetView].
 */
class PetPresenter {
    private var petView: PetView2? = null
    private var myPetView: MyPetView? = null

    fun attach(view: PetView2): PetPresenter = apply { petView = view }

    fun attach(view: MyPetView): PetPresenter = apply { myPetView = view }

    fun attachView(view: PetView2): PetPresenter = attach(view)

    fun loadPets(page: Int, pageSize: Int) {
        val params = JSONObject().put("pageNo", page).put("pageSize", pageSize)
        AnalyticsReporter().sendReportCK(params, PET_LIST_PATH, object : ApiCallback.JsonCallback {
            override fun onFailure(obj: JSONObject?) {
                petView?.onLoadError(obj?.optInt("code", -1) ?: -1)
            }

            override fun onSuccess(obj: JSONObject?) {
                // the payload sits under the key the client reads its answers from ("")
                val list = obj?.optString("")?.takeIf { it.isNotEmpty() }?.let {
                    GsonUtils.fromJson<ArrayList<PetBean>>(it, GsonUtils.getListType(PetBean::class.java))
                } ?: ArrayList()
                petView?.onPetsLoaded(list)
            }
        })
    }

    fun loadPetList(page: Int, pageSize: Int) = loadPets(page, pageSize)

    fun loadPets() {
        myPetView?.showPets(savedPets())
    }

    companion object {
        private const val PET_LIST_PATH = "pet"
        private const val KEY_MY_PETS = "my_pets"

        private fun savedPets(): ArrayList<PetBean> {
            val json = SPUtils.getInstance().getString(KEY_MY_PETS)
            if (json.isNullOrEmpty()) return ArrayList()
            return try {
                GsonUtils.fromJson(json, GsonUtils.getListType(PetBean::class.java)) ?: ArrayList()
            } catch (e: Exception) {
                ArrayList()
            }
        }

        fun savePet(bean: PetBean) {
            val pets = savedPets()
            pets.removeAll { it.id == bean.id }
            pets.add(0, bean)
            SPUtils.getInstance().put(KEY_MY_PETS, GsonUtils.toJson(pets))
        }
    }
}
