/*
 * Loads a magic detail through presenter2 and keeps it, then loads the inherited magic list. It
 * stamps the detail's elementGroup onto every item before passing the list on.
 */
package com.dalritro.pipi.wallpaper.make.history

import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.magic.MagicItemFragment
import unnamed.MagicCallback2

class MakeHistoryMagicFragment : MagicItemFragment(), MagicCallback2 {

    private var presenter2 = HomePresenter(this)


    override fun onVisible() {
        super.onVisible()
        presenter2.magicDetailListener = this
    }

    private var magicBean: MagicBean? = null
    override fun showMagicDetail(bean: MagicBean?) {
        magicBean = bean // 保存 MagicBean
        presenter.loadMagicList(page)
    }

    override fun initViews() {
        // If a bean is already held, the detail request is skipped and the list loads directly.
        if (magicBean != null) {
            presenter.loadMagicList(page)
        } else {
            presenter2.loadMagicDetail()
        }
    }

    override fun onMagicBeansReady(list: ArrayList<MagicBean>) {
        val list1 = ArrayList<MagicBean>()

        list.forEach {
            // magicBean!! throws if the list arrives before showMagicDetail has stored a bean.
            it.elementGroup = magicBean!!.elementGroup
            list1.add(it)
        }
        super.onMagicBeansReady(list1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
