// Stand-in for MMKV's MMKVLogLevel (MMKV is served, but its native library cannot load on a desktop JVM).
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug
}
