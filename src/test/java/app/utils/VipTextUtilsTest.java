/*
 * Checks that VipTextUtils sets a TextView's colour and an ImageView's icon from a membership type
 * string. The VIP and SVIP types get a fixed red and their own list icons. Other types keep the
 * colour the caller passes, or have the icon hidden.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipTextUtilsTest {

    /**
     * The ARGB colour that both member types are expected to produce.
     */
    private static final int VIP_RED = 0xFFE8554d;

    @Test
    public void membersGetTheVipColourAndOthersTheGivenOne() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // A null type counts as a non-member and uses the colour passed in.
        VipTextUtils.setTextColorByType(text, null, 0xff000001);
        assertEquals(0xff000001, text.getCurrentTextColor());
        VipTextUtils.setTextColorByType(text, VipTextUtils.TYPE_SVIP, 0xff000001);
        assertEquals(VIP_RED, text.getCurrentTextColor());

        VipTextUtils.setTextColorByTypeState(text, VipTextUtils.TYPE_NORMAL, ColorStateList.valueOf(0xff000002));
        assertEquals(0xff000002, text.getCurrentTextColor());
        // An empty type leaves the colour from the previous call, 0xff000002, instead of applying
        // 0xff000003.
        VipTextUtils.setTextColorByTypeState(text, "", ColorStateList.valueOf(0xff000003));
        assertEquals(0xff000002, text.getCurrentTextColor());
        VipTextUtils.setTextColorByTypeState(text, VipTextUtils.TYPE_VIP, ColorStateList.valueOf(0xff000003));
        // For a member type, the given state list is ignored in favour of the VIP red.
        assertEquals(VIP_RED, text.getCurrentTextColor());
    }

    @Test
    public void theIconShowsTheMembershipLevel() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        VipTextUtils.setVipIcon(icon, VipTextUtils.TYPE_VIP);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId shows which drawable resource the icon was loaded from.
        assertEquals(R.drawable.vip_list, shadowOf(icon.getDrawable()).getCreatedFromResId());
        VipTextUtils.setVipIcon(icon, VipTextUtils.TYPE_SVIP);
        assertEquals(R.drawable.svip_list, shadowOf(icon.getDrawable()).getCreatedFromResId());
        VipTextUtils.setVipIcon(icon, VipTextUtils.TYPE_NORMAL);
        // A normal type hides the icon with GONE, so the icon also takes no layout space.
        assertEquals(View.GONE, icon.getVisibility());
    }
}
