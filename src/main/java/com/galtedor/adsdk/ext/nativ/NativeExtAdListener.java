/*
 * Callbacks through which each loader reports converted ad data, an empty result or an error code.
 */
package com.galtedor.adsdk.ext.nativ;

import java.util.List;

public interface NativeExtAdListener {
    void onADError(int errorCode);

    void onADLoaded(List<NativeExtAdData> list);

    void onNoAD();

    void onECPMFailed(int adType,int adCount,int showCount);
}
