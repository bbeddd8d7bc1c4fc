/*
 * Full-screen translucent dialog that shows a WaitingBar while an automatic login runs, with its
 * layout and views looked up by name through ResourceUtils. It cannot be cancelled by the user,
 * and in landscape it moves the number-info block down.
 */
package umc.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import cm.pass.sdk.auth.WaitingBar;

import util.AuthLogger;
import util.ResourceUtils;

public class LoadingDialog extends Dialog {
    /**
     * Static and read by the constructor, so changing it affects only dialogs created afterwards.
     */
    public static int themeStyle = android.R.style.Theme_Translucent_NoTitleBar;

    public WaitingBar waitingBar;
    public LinearLayout numberInfoLayout;
    public String tag = "LoadingDialog";
    public Context context;// 上下文

    public LoadingDialog(Context context) {
        super(context, themeStyle);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // waitingBar is assigned only in onCreate, so dismiss must not be called before the dialog
        // has been shown.
        waitingBar.g();
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFeatureDrawableAlpha(0, 0);
        AuthLogger.debug("",
                "oreient: "
                        + context.getResources().getConfiguration().orientation);
        setContentView(ResourceUtils.getLayoutId(context, "umc_dialog"));
        // The back key cannot close it; it goes away only through dismiss.
        setCancelable(false);
        waitingBar = (WaitingBar) findViewById(ResourceUtils.getId(context, "umc_waitbar")
        );
        waitingBar.f();
        numberInfoLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "umc_number_textinfo")
        );
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Converts 100 dp to pixels; at a density of 2.0 the top margin is 200 px.
            int i = (int) (context.getResources()
                    .getDisplayMetrics().density * 100);
            LinearLayout.LayoutParams localMarginLayoutParams = (LinearLayout.LayoutParams) numberInfoLayout
                    .getLayoutParams();
            localMarginLayoutParams.setMargins(0, i, 0, 0);
            numberInfoLayout.setLayoutParams(localMarginLayoutParams);
        }
    }
}
