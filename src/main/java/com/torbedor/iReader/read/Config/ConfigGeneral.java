package com.torbedor.iReader.read.Config;

/**
 * 通用配置
 */
public class ConfigGeneral {
    /** 是否在底部 tab 上提示新的互动消息 */
    public boolean mEnableCommunityTip;
}
