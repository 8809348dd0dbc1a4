/*
 * Shows magic categories as tabs, each page backed by a MagicItemFragment built from its
 * CategoryBean. initData asks the presenter for categories with the argument 3. The HomeView
 * callbacks then either populate the tabs or show the no-network view.
 */
package com.dalritro.pipi.wallpaper.magic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFragment
import com.dalritro.pipi.wallpaper.base.BaseTabActivity
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import unnamed.HomeView
import unnamed.StringDecoder

class MagicActivity : BaseTabActivity(), HomeView {

    /**
     * Created on first access, with this activity passed in as the presenter's HomeView.
     */
    val homePresenter: HomePresenter by lazy() {
        HomePresenter(this)
    }


    override fun initData() {
        homePresenter.loadCategories(3)
    }

    override fun createDefaultFragment(categoryBean: CategoryBean): BaseFragment {
        return MagicItemFragment(categoryBean)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_magic2
    }

    override fun createFragment(categoryBean: CategoryBean): BaseFragment {
        return MagicItemFragment(categoryBean)
    }

    override fun handleError() {
        showNoNetView()
    }

    override fun showCategories(categories: ArrayList<CategoryBean>) {
        populateTabs(categories)
        // Reads the categories field filled by populateTabs, not the parameter. With four or fewer
        // categories the more-options icon is hidden: 3 categories hide it, 5 leave it as is.
        if (this@MagicActivity.categories.size <= 4) findViewById<ImageView>(R.id.baseTabMoreOptionsIcon).visibility =
            View.GONE
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")
    }

}
