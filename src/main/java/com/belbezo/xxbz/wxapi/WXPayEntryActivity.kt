package com.belbezo.xxbz.wxapi

/**
 * 微信支付回调Activity
 */
class WXPayEntryActivity : com.yao.guang.pack.activity.WXEntryActivity()
