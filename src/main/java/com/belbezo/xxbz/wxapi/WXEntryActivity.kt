package com.belbezo.xxbz.wxapi

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信回调Activity
 */
class WXEntryActivity : com.yao.guang.pack.activity.WXEntryActivity(), IWXAPIEventHandler
