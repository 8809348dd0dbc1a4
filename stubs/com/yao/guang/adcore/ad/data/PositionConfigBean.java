// scratch
package com.yao.guang.adcore.ad.data;
public class PositionConfigBean {
    public static class PositionConfigItem {}
}
