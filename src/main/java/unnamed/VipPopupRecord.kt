package unnamed

import androidx.annotation.Keep

/**
 * How many more times the open-VIP dialog may pop up today ([count]) for a user who is new or not
 * ([firstDay]); kept as JSON in the preferences, renewed each day ([date]).
 */
@Keep
class VipPopupRecord(var count: Int, var date: String, var firstDay: Boolean)
