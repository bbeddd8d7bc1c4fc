/*
 * Checks that KsContentImpl and KsFeedPageImpl, given only a context, report failure through
 * onADError with code 102006. The asserts follow the getAd calls directly with no waiting, so both
 * errors must arrive synchronously.
 */
package com.galtedor.adsdk.ext.content;

import static org.junit.Assert.assertEquals;

import com.galtedor.adsdk.ext.base.SdkParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KsContentImplTest {

    @Test
    public void withoutTheNetworksSdkBothAdaptersReportNoAd() {
        // One list is shared by both listeners, so the number and order of the errors are checked
        // together. It is final because the anonymous listeners capture it.
        final List<Integer> errors = new ArrayList<>();
        // Only the context is set; every other SdkParams field keeps its default.
        SdkParams params = new SdkParams();
        params.context = RuntimeEnvironment.getApplication();
        new KsContentImpl().getAd(params, new ContentExtAdListener() {
            // The content listener's other callbacks are left empty, since only the error path is
            // under test.
            public void onPageLoaded(ContentExtAdData contentType) {
            }

            public void onVideoPlayStart(String placeId, int adType, int contentType) {
            }

            public void onVideoPlayResume(String placeId, int adType, int contentType) {
            }

            public void onVideoPlayCompleted(String placeId, int adType, int contentType) {
            }

            public void onVideoPlayPaused(String placeId, int adType, int contentType) {
            }

            public void onVideoPlayError(String placeId, int adType, int contentType) {
            }

            public void onPageEnter(String placeId, int adType, int contentType) {
            }

            public void onPageLeave(String placeId, int adType, int contentType) {
            }

            public void onPagePause(String placeId, int adType, int contentType) {
            }

            public void onPageResume(String placeId, int adType, int contentType) {
            }

            public void onADError(int error) {
                errors.add(error);
            }
        });
        new KsFeedPageImpl().getAd(params, new FeedExtAdListener() {
            public void onPageLoaded(FeedExtAdData adData) {
            }

            public void onADError(int error) {
                errors.add(error);
            }
        });
        // Each adapter reports exactly one error, and both errors carry the same code.
        assertEquals(2, errors.size());
        assertEquals(102006, (int) errors.get(0));
        assertEquals(102006, (int) errors.get(1));
    }
}
