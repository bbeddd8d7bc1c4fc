/*
 * Holds one push message's id, action, title, content and data as strings.
 */
package com.torbedor.iReader.thirdplatform.push;

/**
 * 一条推送
 */
public class PushItem {
    public String mPushID;
    /** 动作：7 只保存数据，其他动作展示推送 */
    public String mPushAction;
    public String mPushTitle;
    public String mPushContent;
    public String mPushData;
}
