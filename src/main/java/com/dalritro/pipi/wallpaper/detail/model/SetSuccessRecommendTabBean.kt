package com.dalritro.pipi.wallpaper.detail.model

/** One tab of the recommendations shown after a successful set: its code (the list's source) and its title. */
class SetSuccessRecommendTabBean {
    var tabCode: String? = null
    var tabName: String? = null
}
