/*
 * Checks which KS libraries are present and reports the result through the listener's error
 * callback. No request is made and no page is delivered. With both core and content present it
 * reports 102006, with core but no content it reports -2, and with no core it reports 102006.
 */
package com.galtedor.adsdk.ext.content;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

public class KsContentImpl {

    public static final String TAG = "Content";
    public Context mContext;
    public ContentExtAdListener mListener;
    public SdkParams mSdkParams;

    /**
     * Stores the params and listener before running the checks. With a null listener nothing is
     * reported, and null sdkParams throws on the first line.
     */
    public void getAd(SdkParams sdkParams, ContentExtAdListener listener) {
        this.mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;
        //具体的广告请求
        if (SystemUtil.isKsAAROk()) {
            if (SystemUtil.isKsContentAAROk()) {
                //回调给使用adn-ext的App，暂无广告
                if (mListener != null) {
                    mListener.onADError(102006);
                }
            } else {
                //回调给使用adn-ext的App，请求失败,未集成content-ext
                if (mListener != null) {
                    mListener.onADError(-2);
                }
            }
        } else {
            //回调给使用adn-ext的App，请求失败,未集成core-ext
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

}
