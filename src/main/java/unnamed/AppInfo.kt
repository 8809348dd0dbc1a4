package unnamed

/** 小组件保存后发出：它的尺寸分类。 */
data class AppInfo(val style: String)
