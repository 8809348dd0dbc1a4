package com.dalritro.pipi.wallpaper.pet

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import unnamed.PetFloatManager
import java.io.File

/** With the overlay permission granted, a pet whose animations are on disk joins the pet service and is kept. */
@RunWith(RobolectricTestRunner::class)
class PetFloatTest {

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
    }


    @Test
    fun addedPetJoinsTheBoundPetServiceAndIsSaved() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PetService::class.java)
        val binder = Robolectric.buildService(PetService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, PetService::class.java), binder)
        PetFloatManager.initialize(app)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(binder, PetFloatManager.getBinderRef()?.get())

        val pet = PetBean().apply { id = 7 }
        File(PetFloatManager.getPetDir(pet)).mkdirs() // its animations were downloaded
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PetFloatManager.addPetChecked(activity, pet)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(7), PetFloatManager.getPets().map { it.petBean.id })
        val saved = GsonUtils.fromJson<List<PetBean>>(SPUtils.getInstance().getString(PetFloatManager.spKey),
            GsonUtils.getListType(PetBean::class.java))
        assertEquals(listOf(7), saved.map { it.id })
    }
}
