// Stand-in for BRV's DividerOrientation (drake BRV, not served): which way the divider lines of a list run.
package com.drake.brv.annotaion

enum class DividerOrientation {
    HORIZONTAL, VERTICAL
}
