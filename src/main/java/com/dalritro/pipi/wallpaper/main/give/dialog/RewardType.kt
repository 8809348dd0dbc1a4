package com.dalritro.pipi.wallpaper.main.give.dialog

/**
 * The reward a new user got from the gift: a week of VIP, free set-ups, or the doubled free set-ups;
 * [detail] goes into the reward dialog's events.
 */
enum class RewardType {
    weekVip,
    firstReward,
    freeSetup,
    freeDoubleSetup;

    val detail: String
        get() = name
}
