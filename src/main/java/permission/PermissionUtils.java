/*
 * Wraps Android runtime permission checks and requests in static helpers, along with the popups
 * and dialogs shown around them. Most requests go through requestPermissionsAsync. It drops
 * permissions that are already granted, stores the caller's callback in pendingCallbacks under a
 * fresh code, and hands the request to PermissionActivity. The callback fires later, when
 * onRequestPermissionsResult receives that same code. Denial paths open a settings dialog through
 * the shared dialogController, and each popup and click is recorded with BEvent. Shared static
 * state includes the dialog controller, the announce and explanation popups, and promptEnabled,
 * which decides whether a delayed explanation popup is still shown.
 */
package permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m0.PrivacyPolicy;

/**
 * The annotation only tells lint that API 23 calls are expected; it adds no runtime check, so
 * methods guard M-only calls with isMarshmallowOrLater or an SDK_INT test where they need one.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {
    public static final String TAG = "PermissionUtils";
    public static final String KEY_CUSTOM_PERMISSION_DAY_TIME = "custom_permission_day_time";
    public static final String KEY_DISAGREE_PERMISSION_TIME = "disagree_permission_time";
    /**
     * Holds a wall-clock time in milliseconds, written by saveDisagreePhoneStateTime and read by
     * shouldRemindPhoneState; a missing value reads as 0, meaning no reminder has been shown yet.
     */
    public static final String KEY_DISAGREE_PHONE_STATE_TIME = "disagree_phone_state_time_time";

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_SMS = Manifest.permission.READ_SMS;
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_ACCESS_COARSE_LOCATION=Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Shared by showPermissionDialog and showSettingsDialog. Both create it lazily, and their
     * dismiss listeners set it back to null, so the next call builds a new controller.
     */
    public static AlertDialogController dialogController;

    /**
     * Weak, so this field alone does not keep a dismissed popup alive; it is cleared only when
     * dismissAnnouncePopup finds the popup still showing.
     */
    public static WeakReference<PopupWindow> announcePopupRef;
    /**
     * A strong reference that each showExplanationPopup call overwrites; dismissExplanationPopup
     * closes it but leaves the reference in place.
     */
    public static PopupWindow explanationPopup;

    /**
     * Delay in milliseconds for both the announce popup and the explanation popups, so a popup
     * appears shortly after the system permission request starts.
     */
    public static final int POPUP_DELAY_MILLIS = 200;

    public static final String[] EMPTY_PERMISSIONS = new String[]{};
    public static final String[] STORAGE_PERMISSIONS = new String[]{PERMISSION_WRITE_EXTERNAL_STORAGE};

    public static final String[] PHONE_PERMISSIONS = new String[]{PERMISSION_READ_PHONE_STATE};

    /**
     * Select the title and detail strings in showExplanationPopup; any other value leaves the
     * layout's own texts unchanged.
     */
    public static final int TYPE_SDCARD = 0;
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PHONE = 2;

    /**
     * Starts at 0 and is post-incremented inside the synchronized requestPermissionsAsync, so
     * concurrent requests get different keys; codes repeat only after the int wraps through all
     * 2^32 values.
     */
    public static int requestCodeCounter;

    /**
     * Maps an internal request code to the callback waiting for its result. SparseArray has no
     * locking of its own, so every put, get and remove happens inside a synchronized static method
     * of this class.
     */
    public static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    /**
     * Receives true when every requested permission was granted, or when nothing needed
     * requesting; an interrupted request arrives as false.
     */
    public interface PermissionCallback {
        void onRequested(boolean granted);
    }

    public static final String[] NO_PERMISSIONS = new String[]{};

    /**
     * Used by requestPermissionsAsync when the caller passes no callback. On denial it requests
     * whatever privacy permissions are still missing; if that array is empty, showPermissionDialog
     * returns early and nothing is shown.
     */
    public static PermissionCallback defaultCallback = new PermissionCallback() {
        @Override
        public void onRequested(boolean granted) {
            if (!granted) {
                requestPermissionsSilently(filterUngrantedPermissions(getPrivacyPermissions()));
            }
        }
    };

    /**
     * Set to true before each request and set to the grant result once the result arrives; the
     * delayed explanation popups check it, so a denial that arrives before the delay ends keeps
     * the popup from appearing.
     */
    public static boolean promptEnabled = true;

    /**
     * Ignores the grant result and only closes the announce popup; checkPhoneStatePermission
     * passes it so the announcement disappears once the user has answered.
     */
    public static final PermissionCallback dismissCallback = new PermissionCallback() {
        @Override
        public void onRequested(boolean granted) {
            dismissAnnouncePopupNow();
        }
    };

    public static void dismissExplanationPopup() {
        if (explanationPopup != null && explanationPopup.isShowing()) {
            explanationPopup.dismiss();
        }
    }

    public static void checkRationale(Activity activity, String[] permissions, int requestCode) {
        if (requestCode == 0) {
            return;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return;
            }
        }
    }

    /**
     * Keeps a permission only if it is not granted and the system would show a rationale for it,
     * which is the case after an earlier denial. A permission that has never been asked for is
     * therefore left out. Returns an empty array before Android M, for an empty input, or for a
     * null activity.
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissions) {
        if (!isMarshmallowOrLater() || isEmptyPermissions(permissions) || activity == null) {
            return NO_PERMISSIONS;
        }

        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            LOG.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permission))
                    deniedList.add(permission);
            }
        }

        return deniedList.toArray(new String[deniedList.size()]);
    }

    /**
     * True for null, for length zero, or when every entry is null or empty. For example, {null,
     * ""} gives true and {null, "x"} gives false. Mixed arrays still pass through, and later code
     * treats null or empty entries as granted.
     */
    public static boolean isEmptyPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (permission != null && !"".equals(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 判断是否展示电话状态权限提醒
     */
    public static boolean shouldRemindPhoneState() {
        // Returns true when no time is stored (the default 0), otherwise only after 86,400,000 ms
        // (24 hours). For example, a reminder stored at T and checked at T plus 23 hours gives
        // false. If the clock moved back, the difference is negative and the reminder stays off.
        long disagreeTime = SPHelper.getInstance().getLong(KEY_DISAGREE_PHONE_STATE_TIME, 0L);
        if (disagreeTime <= 0)
            return true;
        long pastDuration = System.currentTimeMillis() - disagreeTime;
        // 距上次提醒至少一天
        return pastDuration >= 86400000L;
    }

    /**
     * 打开悬浮窗权限设置页
     */
    public static void openOverlaySettings() {
        // Starts the overlay settings screen for this package through the app-level context;
        // failures such as a missing settings activity are logged and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 打开写入系统设置权限页面
     */
    public static void openWriteSettingsPage() {
        // Same pattern as openOverlaySettings, for the screen that grants permission to modify
        // system settings; canWriteSettings reports the result afterwards.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 6.0 运行时权限：该方法为权限回调，具体操作请在该方法中操作、返回权限结果
     *
     * @param requestCode  申请请求码
     * @param grantResults 回调结果
     */
    public static synchronized void onRequestPermissionsResult(
            int requestCode, int[] grantResults) {

        // A null or empty result array counts as denied.
        boolean granted = allGranted(grantResults);

        // The callback is read and then removed, so each code fires at most once. An unknown or
        // repeated code yields null, which invokeCallback skips.
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);
        invokeCallback(callback, granted);
    }

    /**
     * 保存拒绝电话状态权限的提醒展示时间
     */
    public static void saveDisagreePhoneStateTime() {
        // Called by checkPhoneStatePermission before the reminder appears, so the 24-hour wait
        // counts from when it was shown, whatever the user then chooses.
        SPHelper.getInstance().setLong(KEY_DISAGREE_PHONE_STATE_TIME, System.currentTimeMillis());
    }

    /**
     * 主动关闭弹窗
     */
    public static void dismissAnnouncePopup() {
        // If the popup has already closed or been collected, the reference is left as is until the
        // next showAnnouncePopup overwrites it.
        if (announcePopupRef != null && announcePopupRef.get() != null && announcePopupRef.get().isShowing()) {
            announcePopupRef.get().dismiss();
            announcePopupRef = null;
        }
    }

    /**
     * The callback runs synchronously with true before Android M, for an empty request, or when
     * all permissions are already granted; otherwise it runs later from
     * onRequestPermissionsResult. The caller's requestCode is passed along to PermissionActivity,
     * but the key into pendingCallbacks is the internal counter value.
     */
    public static synchronized void requestPermissionsAsync(
            String[] permissions, int requestCode, final PermissionCallback callback) {

        PermissionCallback effectiveCallback = callback != null ? callback : defaultCallback;

        if (!isMarshmallowOrLater() || isEmptyPermissions(permissions)) {
            invokeCallback(effectiveCallback, true);
            return;
        }

        // Only missing permissions reach the system dialog. For example, asking for {CAMERA} when
        // the camera is already granted ends here with a callback of true.
        String[] toRequest = filterUngrantedPermissions(permissions);
        if (isEmptyPermissions(toRequest)) {
            invokeCallback(effectiveCallback, true);
            return;
        }

        final int code = requestCodeCounter++;
        pendingCallbacks.put(code, effectiveCallback);

        PermissionActivity.startRequest(code, requestCode, toRequest);
    }

    /**
     * Android 6.0申请权限
     *
     * @param requestCode 请求码
     */
    public static boolean requestPermissions(Activity activity, String[] permissions,
                                             int requestCode, int permissionGroup) {

        if (activity == null) {
            return false;
        }

        boolean isNeedCheck = !isEmptyPermissions(permissions);
        if (isNeedCheck) {
            checkRationale(activity, permissions, permissionGroup);
            activity.requestPermissions(permissions, requestCode);
        }
        return isNeedCheck;
    }

    /**
     * 判断是否需要为用户提供相应权限的说明
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 打开该应用设置界面 可用于引导用户， 手动修改权限
     */
    public static void openAppSettings(Context context, String packageName) {
        // On API 9 and above it uses the application-details settings action with a package URI;
        // the NEW_TASK flag lets a non-activity context start it. Older releases open the
        // installed-app screen by class name instead.
        Intent localIntent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", packageName, null));
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The extra key that carries the package name depends on the release: "pkg" on API 8,
            // and the longer key below that.
            String appPkgName = (sdkVersion == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra(appPkgName, packageName);
        }
        context.startActivity(localIntent);
    }


    /**
     * PopupWindow展示提醒
     */
    public static void showAnnouncePopup(final ViewGroup group, final String content) {
        // Shown 200 ms later on the application handler, in whichever activity is current at that
        // moment. The try block covers only posting the runnable; anything thrown while the
        // runnable runs is outside it.
        try {
            IreaderApplication.getInstance().getHandler().postDelayed(() -> {
                // Closes any earlier announce popup first, so at most one announce popup tracked
                // by announcePopupRef is on screen.
                dismissAnnouncePopup();
                if (APP.getCurrActivity() != null) {
                    Activity activity = APP.getCurrActivity();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        View view = LayoutInflater.from(activity).inflate(R.layout.permission_announce, null);
                        TextView text = (TextView) view.findViewById(R.id.permission_text);
                        text.setText(content);
                        // The stored reference is weak, so the popup is set up through a local
                        // one; once shown, its window keeps it alive until it is dismissed.
                        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        announcePopupRef = new WeakReference<>(popup);
                        popup.setContentView(view);
                        popup.setFocusable(true);
                        // Anchored to the top of the decor view and offset 20 dp down, the same
                        // placement the explanation popup uses.
                        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, Util.dipToPixel2(20));
                    }
                }
            }, POPUP_DELAY_MILLIS);
        } catch (Throwable e) {
            LOG.I("权限弹窗", "onError");
        }
    }

    /**
     * Does nothing for a null, finishing or destroyed activity, since a popup cannot be shown on a
     * window that is going away.
     */
    public static void showExplanationPopup(Activity activity, int type) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        View explanationView = LayoutInflater.from(activity).inflate(R.layout.view_privacy_explanation, null);
        TextView title = (TextView) explanationView.findViewById(R.id.tv_privacy_explanation_title);
        TextView content = (TextView) explanationView.findViewById(R.id.tv_privacy_explanation_content);

        if (type == TYPE_SDCARD) {
            title.setText(activity.getResources().getString(R.string.privacy_sdcard_explanation_title));
            content.setText(activity.getResources().getString(R.string.privacy_sdcard_explanation_detail));
        } else if (type == TYPE_CAMERA) {
            title.setText(activity.getResources().getString(R.string.privacy_camera_explanation_title));
            content.setText(activity.getResources().getString(R.string.privacy_camera_explanation_detail));
        } else if (type == TYPE_PHONE) {
            title.setText(activity.getResources().getString(R.string.privacy_phone_explanation_title));
            content.setText(activity.getResources().getString(R.string.privacy_phone_explanation_detail));
        }

        // Each call replaces the stored popup. A popup that is still showing from an earlier call
        // is dismissed first.
        dismissExplanationPopup();
        explanationPopup = new PopupWindow(explanationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        explanationPopup.setContentView(explanationView);
        explanationPopup.setFocusable(true);
        explanationPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, Util.dipToPixel2(20));
    }

    /**
     * A null or empty array is false: an interrupted request returns no results.
     */
    public static boolean allGranted(int[] grantResults) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so {0, 0} gives true and {0, -1}
        // gives false.
        if (grantResults == null || grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限对应的埋点code
     */
    public static String getPermissionPosCode(String permission) {
        // Maps SEND_SMS to "2" and CAMERA to "6"; any other permission, or null, gives an empty
        // string, which is then sent as the "pos" value in analytics.
        return PERMISSION_SEND_SMS.equals(permission)
                ? "2" :
                PERMISSION_CAMERA.equals(permission)
                        ? "6" : "";
    }

    public static String[] getPrivacyPermissions() {
        boolean isAgree = PrivacyPolicy.isAgreed();
        if (isAgree) {
            return EMPTY_PERMISSIONS;
        }
        return new String[0];
    }

    public static boolean isDialogShowing() {
        return dialogController != null && dialogController.isShowing();
    }

    public static boolean isPromptEnabled() {
        return promptEnabled;
    }

    /**
     * Returns the value it was given, so a call can sit inside an expression.
     */
    public static boolean setPromptEnabled(boolean value) {
        promptEnabled = value;
        return value;
    }

    /**
     * Called with null from the dismiss listeners, so a dismissed controller is not reused.
     */
    public static AlertDialogController setDialogController(AlertDialogController value) {
        dialogController = value;
        return value;
    }

    public static PermissionCallback getDismissCallback() {
        return dismissCallback;
    }

    public static void dismissAnnouncePopupNow() {
        dismissAnnouncePopup();
    }

    /**
     * Passes a null runnable so that showPermissionDialog actually builds the dialog; the request
     * code -1 selects the general message text.
     */
    public static void requestPermissionsSilently(String[] permissions) {
        requestPermissionsWithCallback(permissions, null);
    }

    /**
     * A non-null runnable makes showPermissionDialog run it at once and return without showing any
     * dialog.
     */
    public static void requestPermissionsWithCallback(String[] permissions, Runnable onGranted) {
        showPermissionDialog(permissions, onGranted, -1);
    }

    /**
     * Steps run in this order: a non-null onGranted is run and the method returns; an empty array
     * or no current activity returns; the controller is created if needed; an already visible
     * dialog returns; then the global-dialog flag is set and the dialog is built. A requestCode of
     * 1 chooses the alternative heading and hides the storage title row; any other value, such as
     * -1, shows the default heading and that row.
     */
    public static void showPermissionDialog(String[] permissions, final Runnable onGranted,
                                            int requestCode) {
        if (onGranted != null) {
            onGranted.run();
            return;
        }
        if (permissions == null || permissions.length == 0 || APP.getCurrActivity() == null) {
            return;
        }

        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }

        // Returns before the listeners are replaced, so a dialog already on screen keeps its own
        // listeners.
        if (dialogController.isShowing()) {
            return;
        }

        GlobalFieldRely.isShowingGlobalDialog = true;

        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventId, Object data) {
                // Event id 11 opens this app's settings page and records a click with tg 1 and pos
                // 1; other ids do nothing here.
                if (eventId == 11) {
                    if (onGranted != null) {
                        onGranted.run();
                    } else {
                        PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());

                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("tg", "1");
                        eventParams.put("pos", "1");
                        BEvent.event("usPe_popup_click", eventParams);
                    }
                }
            }
        });
        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object data) {
                // Drops the controller and clears the global-dialog flag set above, so the next
                // request can show a new dialog.
                PermissionUtils.setDialogController(null);
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        String title = APP.getString(R.string.zz_dialog_permission_title);
        LinearLayout linearLayout = new LinearLayout(APP.getAppContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);


        Util.applyAlertDialogCenterMargin(linearLayout);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(APP.getAppContext());
        if (requestCode == 1) {
            textView.setText(APP.getString(R.string.zz_tip_msg_permission_text1));
        } else {
            textView.setText(APP.getString(R.string.zz_tip_msg_permission_text));
        }

        textView.setTextColor(0xA6222222);
        textView.setTextSize(16);

        linearLayout.addView(textView, new LinearLayout.LayoutParams(layoutParams));
        // Each storage permission (read or write) and the phone-state permission adds a title and
        // a description row; other permissions add nothing. A request containing both read and
        // write storage adds two storage pairs.
        for (String permission : permissions) {
            if (PERMISSION_READ_EXTERNAL_STORAGE.equals(permission)
                    || PERMISSION_WRITE_EXTERNAL_STORAGE.equals(permission)) {
                TextView text = new TextView(APP.getAppContext());
                text.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                text.setTextColor(0xFF101010);
                text.setTextSize(16);
                // layoutParams is one shared object that is changed between rows. Each addView
                // gets a copy, so a later margin change does not move rows already added.
                layoutParams.topMargin = 0;
                linearLayout.addView(text, new LinearLayout.LayoutParams(layoutParams));
                TextView desc = new TextView(APP.getAppContext());
                // Only the title row is hidden for request code 1; the description below it is
                // still shown.
                if (requestCode == 1) {
                    text.setVisibility(View.GONE);
                } else {
                    text.setVisibility(View.VISIBLE);
                }
                desc.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                desc.setTextColor(0xA6222222);
                desc.setTextSize(14);
                desc.setLineSpacing(0, 1.3F);
                layoutParams.topMargin = APP.getResources().getDimensionPixelOffset(R.dimen.dp_3);
                linearLayout.addView(desc, new LinearLayout.LayoutParams(layoutParams));
            } else if (PERMISSION_READ_PHONE_STATE.equals(permission)) {

                TextView text = new TextView(APP.getAppContext());
                text.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                text.setTextColor(0xFF101010);
                text.setTextSize(16);
                layoutParams.topMargin = 0;
                linearLayout.addView(text, new LinearLayout.LayoutParams(layoutParams));

                TextView desc = new TextView(APP.getAppContext());
                desc.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                desc.setTextColor(0xA6222222);
                desc.setTextSize(14);
                desc.setLineSpacing(0, 1.3F);
                layoutParams.topMargin = APP.getResources().getDimensionPixelOffset(R.dimen.dp_3);
                linearLayout.addView(desc, new LinearLayout.LayoutParams(layoutParams));
            }
        }

        String btnLeft = APP.getString(R.string.cancel);
        String btnRight = APP.getString(onGranted != null ? R.string.dialog_i_know : R.string.dialog_forward_start);

        dialogController.showDialog(APP.getCurrActivity(), linearLayout, title, btnLeft, btnRight, false, false);

        // Logs the popup impression with pos 1 after the dialog is shown.
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("pos", "1");
        BEvent.event("usPe_popup", eventParams);
    }

    /**
     * Unlike showPermissionDialog, this has no isShowing guard: it replaces the listeners on an
     * existing controller and shows again. Its dismiss listener resets only the controller, not
     * the global-dialog flag. buttons is an array resource id.
     */
    public static void showSettingsDialog(String title, String message, int buttons,
                                          IDefaultFooterListener dialogListener) {
        if (APP.getCurrActivity() == null)
            return;

        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }

        dialogController.setListenerResult(dialogListener);
        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, Object data) {
                PermissionUtils.setDialogController(null);
            }
        });
        dialogController.showBottomDialog(APP.getCurrActivity(), message, title, buttons);
    }

    public static boolean isPermissionModuleEnabled() {
        return true;
    }

    // ========== 回调方法 ==========

    public static void invokeCallback(PermissionCallback callback, boolean granted) {
        if (callback != null) {
            callback.onRequested(granted);
        }
    }

    // ========== 权限检查方法 ==========

    /**
     * 检查是否可以显示在顶部窗口
     */
    public static boolean canDrawOverlays() {
        // Before Android M overlays need no grant, so the result is true; without a current
        // activity the answer is false.
        if (!isMarshmallowOrLater()) {
            return true;
        }
        if (APP.getCurrActivity() == null) {
            return false;
        }
        return Settings.canDrawOverlays(APP.getCurrActivity());
    }

    /**
     * 检查是否可以系统写入
     */
    public static boolean canWriteSettings(Context context) {
        // A null context gives false on Android M and above; earlier releases always give true.
        if (!isMarshmallowOrLater()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return Settings.System.canWrite(context);
    }

    // ========== 公共API方法 ==========

    /**
     * 显示权限提示
     */
    public static void showAnnounce(ViewGroup group) {
        // Only delegates; the real work is delayed in scheduleAnnounce.
        scheduleAnnounce(group);
    }

    /**
     * 调度权限提示（延迟执行）
     */
    public static void scheduleAnnounce(final ViewGroup group) {
        // Posts to the current handler with a 2000 ms delay, then checks whether the phone-state
        // reminder should appear for the given container.
        APP.getCurrHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPhoneStatePermission(group);
            }
        }, 2000L);
    }

    /**
     * 请求相机权限
     */
    public static boolean requestCameraPermission(Runnable onGranted) {
        // An empty key makes the analytics pos fall back to getPermissionPos, which gives "6" for
        // the camera.
        return requestCameraPermissionWithCallback("", onGranted);
    }

    /**
     * 请求相机权限（带回调）
     */
    public static boolean requestCameraPermissionWithCallback(String key, Runnable onGranted) {
        return requestPermissionWithDialog(key, PERMISSION_CAMERA,
                APP.getString(R.string.zz_tip_msg_permission_request_camera),
                onGranted);
    }

    /**
     * 检查权限是否已授予
     */
    public static boolean isPermissionGranted(String permission) {
        // Before Android M every permission counts as granted. A null or empty permission also
        // counts as granted, and the check uses the application context rather than an activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return TextUtils.isEmpty(permission)
                || APP.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 过滤未授予的权限
     */
    public static String[] filterUngrantedPermissions(String[] permissions) {
        // Keeps the input order and drops granted, null and empty entries. For example, {CAMERA
        // granted, READ_PHONE_STATE not granted} gives {READ_PHONE_STATE}. Returns the shared
        // empty array before Android M or for an empty input.
        if (!isMarshmallowOrLater()) {
            return NO_PERMISSIONS;
        }

        if (isEmptyPermissions(permissions)) {
            return NO_PERMISSIONS;
        }

        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                ungranted.add(permission);
            }
        }

        return ungranted.toArray(new String[ungranted.size()]);
    }

    /**
     * 检查权限并显示消息
     */
    public static boolean requestPermissionWithMessage(final String permission, final String message,
                                                       final Runnable onGranted) {
        // Uses an empty pos, so analytics derive it from the permission.
        return requestPermissionWithDialog("", permission, message, onGranted);
    }

    /**
     * 检查权限并显示对话框
     */
    public static boolean requestPermissionWithDialog(final String pos, final String permission, final String message,
                                                      final Runnable onGranted) {
        // Supplies a go-to-settings runnable that opens app settings and logs a click with tg 1,
        // and a cancel runnable that logs tg 0. Both use pos, or getPermissionPos when pos is
        // empty, which is "" for permissions other than SEND_SMS and CAMERA.
        return requestPermissionFull(pos, permission, message, onGranted, null,
                new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("tg", "1");
                        eventParams.put("pos", TextUtils.isEmpty(pos) ? getPermissionPos(permission) : pos);
                        BEvent.event("usPe_popup_click", eventParams);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("tg", "0");
                        eventParams.put("pos", TextUtils.isEmpty(pos) ? getPermissionPos(permission) : pos);
                        BEvent.event("usPe_popup_click", eventParams);
                    }
                });
    }

    /**
     * 完整的权限请求方法
     */
    public static boolean requestPermissionFull(final String pos, final String permission, final String message,
                                                final Runnable onGranted, final Runnable onShowDialog,
                                                final Runnable onGoToSettings, final Runnable onCancel) {
        // When the permission is missing, returns false and the outcome arrives later through the
        // callback. When it is already granted, onGranted runs synchronously and the method
        // returns true.
        if (!isPermissionGranted(permission)) {
            setPromptEnabled(true);
            if (Manifest.permission.CAMERA.equals(permission)) {
                // Only the camera gets an explanation popup. It waits 200 ms and is skipped if a
                // denial has already set promptEnabled to false.
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPromptEnabled()) {
                            showExplanationPopup(APP.getCurrActivity(), TYPE_CAMERA);
                        }
                    }
                }, POPUP_DELAY_MILLIS);
            }

            // Request code 0 is forwarded as-is; the callback is keyed by the internal counter.
            requestPermissionsAsync(new String[]{permission}, 0, new PermissionCallback() {
                @Override
                public void onRequested(boolean granted) {
                    setPromptEnabled(granted);
                    dismissExplanationPopup();
                    if (granted) {
                        if (onGranted != null) {
                            onGranted.run();
                        }
                    } else {
                        // On denial, shows the settings dialog with the caller's message, then
                        // runs onShowDialog and logs the popup impression with pos.
                        showSettingsDialog(APP.getString(R.string.permission_setting), message, R.array.alert_btn_setting_permission,
                                new IDefaultFooterListener() {
                                    @Override
                                    public void onEvent(int eventID, Object data) {
                                        // Event id 1 is ignored, id 11 runs onGoToSettings, and
                                        // any other id runs onCancel.
                                        if (eventID == 1) {
                                            return;
                                        }
                                        if (eventID == 11) {
                                            if (onGoToSettings != null) {
                                                onGoToSettings.run();
                                            }
                                        } else {
                                            if (onCancel != null) {
                                                onCancel.run();
                                            }
                                        }
                                    }
                                });
                        if (onShowDialog != null) {
                            onShowDialog.run();
                        }
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("pos", TextUtils.isEmpty(pos) ? getPermissionPos(permission) : pos);
                        BEvent.event("usPe_popup", eventParams);
                    }
                }
            });
            return false;
        }
        if (onGranted != null) {
            onGranted.run();
        }
        return true;
    }

    /**
     * 检查悬浮窗权限
     */
    public static boolean checkOverlayPermission(Context context, final Runnable onGoToSettings, final Runnable onCancel) {
        // The context is only checked for null; the overlay check itself uses the current
        // activity.
        if (context == null) return false;
        if (!canDrawOverlays()) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("pos", "9");
            BEvent.event("usPe_popup", eventParams);
            showSettingsDialog(APP.getString(R.string.title_ask_permission_overlay), APP.getString(R.string.zz_tip_msg_permission_request_overlay), R.array.alert_btn_setting_permission,
                    new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int eventID, Object data) {
                            // Unlike requestPermissionFull, event id 1 runs onCancel here, without
                            // logging a click.
                            if (eventID == 1) {
                                if (onCancel != null) {
                                    onCancel.run();
                                }
                                return;
                            }
                            // Opens the overlay settings screen before logging the click and
                            // running onGoToSettings; all events here use pos 9.
                            if (eventID == 11) {
                                openOverlaySettings();

                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("tg", "1");
                                eventParams.put("pos", "9");
                                BEvent.event("usPe_popup_click", eventParams);

                                if (onGoToSettings != null) {
                                    onGoToSettings.run();
                                }
                            } else {
                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("tg", "0");
                                eventParams.put("pos", "9");
                                BEvent.event("usPe_popup_click", eventParams);
                                if (onCancel != null) {
                                    onCancel.run();
                                }
                            }
                        }
                    });
            // False means the dialog was shown; the caller learns the outcome only through the two
            // runnables.
            return false;
        }
        return true;
    }

    /**
     * 检查电话状态权限
     */
    public static void checkPhoneStatePermission(final ViewGroup group) {
        // Acts only when phone state is not granted, 24 hours have passed since the last reminder,
        // the privacy policy is agreed, and the device runs Android 9 (API 28) or lower.
        if (group == null) {
            return;
        }
        final String[] permissions = new String[]{PERMISSION_READ_PHONE_STATE};
        if (!isPermissionGranted(Manifest.permission.READ_PHONE_STATE) && shouldRemindPhoneState()
                && PrivacyPolicy.isAgreed() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // The time is saved before anything is shown, so the reminder appears at most once per
            // 24 hours even if the request is never answered.
            saveDisagreePhoneStateTime();
            PermissionUtils.showAnnouncePopup(group, "为了识别您的手机设备，用于统计与账户安全风控，保障您的账户财产安全，建议开启以下权限");
            // A non-null runnable makes showPermissionDialog run it immediately, so this goes
            // straight to requestPermissionsAsync. The dismiss callback then closes the announce
            // popup when the result arrives.
            PermissionUtils.requestPermissionsWithCallback(permissions, new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.requestPermissionsAsync(permissions, 0, PermissionUtils.getDismissCallback());
                }
            });
        }
    }

    /**
     * 获取权限位置
     */
    public static String getPermissionPos(String permission) {
        return getPermissionPosCode(permission);
    }

    /**
     * 检查存储权限
     */
    public static boolean checkStoragePermission(Activity activity) {
        // A null callback means a denial still shows the permission dialog but notifies no one.
        return checkStoragePermissionWithCallback(activity, null);
    }

    /**
     * 检查存储权限（带回调）
     */
    public static boolean checkStoragePermissionWithCallback(final Activity activity, final PermissionCallback callback) {
        // Returns true synchronously when nothing is missing, including before Android M, and in
        // that case the callback is not invoked. Otherwise it returns false, shows the storage
        // explanation after 200 ms unless a denial came first, and reports the result through the
        // callback.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        final String[] ungranted = PermissionUtils.filterUngrantedPermissions(permissions);
        // filterUngrantedPermissions never returns null, but a null array is treated here as
        // nothing missing.
        if (!(ungranted == null || ungranted.length <= 0)) {
            setPromptEnabled(true);
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isPromptEnabled()) {
                        showExplanationPopup(activity, TYPE_SDCARD);
                    }
                }
            }, POPUP_DELAY_MILLIS);
            requestPermissionsAsync(ungranted, 0, new PermissionCallback() {
                @Override
                public void onRequested(boolean granted) {
                    setPromptEnabled(granted);
                    dismissExplanationPopup();
                    if (granted) {
                        if (callback != null) {
                            callback.onRequested(true);
                        }
                    } else {
                        // Filters again at result time, so the dialog lists only permissions still
                        // missing. Request code 1 selects the alternative heading and hides the
                        // storage title row; the callback then receives false.
                        PermissionUtils.showPermissionDialog(filterUngrantedPermissions(permissions), null, 1);
                        invokeCallback(callback, false);
                    }
                }
            });
            return false;
        }
        return true;
    }
}
