package unnamed

/*
 * Describe: bean
 */
data class DateItem(
    var date:String = "",
    var isPop:Boolean = false
)
