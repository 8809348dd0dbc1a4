package unnamed

object RoutePaths {
    
    /**
     * nature 模块 - 所有以 /nature/ 开头的路由
     */
    object NatureRoutes {
        private const val prefix = "/nature/"
        
        // 主页Fragment路由
        const val natureHomeFragmentPath = "${prefix}NatureHomeFragment"
        
        // 互动Fragment路由
        const val natureInteractFragmentPath = "${prefix}NatureInteractFragment"
        
        // VIP页面路由
        const val vipActivityPath = "${prefix}VipActivity"
        
        // 我的Fragment路由
        const val natureMineFragmentPath = "${prefix}NatureMineFragment"
        
        // 头像Fragment路由
        const val natureAvatarFragmentPath = "${prefix}NatureAvatarFragment"
    }

    /**
     * APP 模块 - 所有以 /app/ 开头的路由
     */
    object AppRoutes {
        private const val prefix = "/app/"

        // 获取 NatureDetailAdapter 帮助类
        const val natureDetailAdapterHelperPath = "${prefix}NatureDetailAdapterHelper"

        // NatureTabHelper 路由
        const val natureTabHelperPath = "${prefix}NatureTabHelper"
    }

}
