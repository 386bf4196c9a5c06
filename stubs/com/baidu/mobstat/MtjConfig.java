// Working replacement for part of Baidu's mobile statistics SDK: the push platforms it knows.
package com.baidu.mobstat;

public class MtjConfig {
    public enum PushPlatform {
        BAIDUYUN, JIGUANG, GETUI, HUAWEI, XIAOMI, UMENG, XINGE, ALIYUN, OPPO, MEIZU
    }
}
