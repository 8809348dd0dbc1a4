// Stand-in for the ad SDK's log configuration entry (com.yao.guang.base.log.LogConfigE).
package com.yao.guang.base.log;

public class LogConfigE {
}
