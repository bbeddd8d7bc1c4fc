/*
 * Runs one SMS permission-and-result flow at a time through static state. requestSendSms stores
 * the caller's callback and tag, registers a receiver for the send-result broadcast and asks for
 * SEND_SMS. The outcome reaches the callback at most once, from the receiver, onSmsSent or
 * onSmsFailed, which the deny action also calls. Each of these unregisters the receiver and clears
 * the callback, so a later result finds nothing to notify. A new request replaces a pending
 * callback without notifying it.
 */
package app.misc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;

import permission.PermissionUtils;

public class SmsSender {

    public final static  int RESULT_SUCCESS = 1;
    public final static  int RESULT_FAILED = 0;
    /**
     * resultCode is RESULT_SUCCESS or RESULT_FAILED; data is the tag given to requestSendSms.
     */
    public interface SmsResultCallback {
        void onResult(int resultCode, Object data);
    }

    public static final int TIMEOUT_MS = 5000;
    public static SmsResultCallback callback = null;
    public static Object  callbackTag = null;
    public static BroadcastReceiver resultReceiver = null;

    public SmsSender() {

    }

    public static SmsResultCallback getCallback() {
        return callback;
    }

    public static SmsResultCallback setCallback(SmsResultCallback callback2) {
        callback = callback2;
        return callback;
    }

    public static Object getCallbackTag() {
        return callbackTag;
    }

    public static Object setCallbackTag(Object tag) {
        callbackTag = tag;
        return tag;
    }

    public static void clearSmsResult(){
        unregisterReceiver();
    }

    /**
     * Logs the popup click with tg "0" and pos "2", then tells the pending callback of the failure.
     * The settings action uses tg "1".
     */
    public static Runnable createDenyAction() {
      return new Runnable(){

          public void run() {
              ArrayMap<String, String> param = new ArrayMap<>();
              param.put("tg", "0");
              param.put("pos", "2");
              BEvent.event("usPe_popup_click", param);
              onSmsFailed();
          }
      };

    }

    /**
     * Opens this app's settings screen from the current activity; unlike the deny action it leaves
     * the callback and receiver in place.
     */
    public static Runnable createSettingsAction() {
        return() -> {
            PermissionUtils.openAppSettings(APP.getCurrActivity(),APP.getPackageName());
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("tg", "1");
            param.put("pos", "2");
            BEvent.event("usPe_popup_click", param);
        };
    }

    /**
     * Ignores phone and msg and does nothing.
     */
    public static Runnable createNoopAction(String phone, String msg) {
        return() -> {
        };
    }

    /**
     * The receiver is removed before notifying, so a broadcast that arrives later can't deliver a
     * second result; with no callback set, only the receiver is removed.
     */
    public static void onSmsSent() {
        unregisterReceiver();
        SmsResultCallback cb = callback;
        if (cb != null) {
            cb.onResult(RESULT_SUCCESS, callbackTag);
            callback = null;
            callbackTag = null;
        }

    }
    public static void onSmsFailed() {
        unregisterReceiver();
        SmsResultCallback cb = callback;
        if (cb != null) {
            cb.onResult(RESULT_FAILED, callbackTag);
            callback = null;
            callbackTag = null;
        }

    }


    /**
     * Opens an app that handles smsto: with the number and body filled in; sending is left to that
     * app, and nothing reports back to this class.
     */
    public static void sendSms(String phone, String msg) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        APP.startActivity(intent);
    }


    /**
     * The callback is stored and the receiver registered before the permission request, so a
     * result broadcast arriving early is still caught. If the request throws, the callback is told
     * of the failure and the receiver is released.
     */
    public static void  requestSendSms(final String phone, final String msg, SmsResultCallback tempCallback, Object callbackTag,Runnable r) {
        callback = tempCallback;
        SmsSender.callbackTag = callbackTag;
        registerReceiver();
        try {
            requestSmsPermission(phone,msg,r);
        } catch (Throwable e) {
            onSmsFailed();
            return;
        }
    }

    /**
     * Builds the three fixed actions and hands them, with the caller's r and the SEND_SMS
     * rationale string, to PermissionUtils.
     */
    public static void requestSmsPermission(String phone,String msg,Runnable r) {
        Runnable serAction = createNoopAction(phone,msg);
        Runnable settingAction = createSettingsAction();
        Runnable denyClick = createDenyAction();
        PermissionUtils.requestPermissionFull("","android.permission.SEND_SMS",APP.getString(R.string.zz_tip_msg_permission_request_sendsms),serAction, r, settingAction, denyClick);
    }

    public static void  resetCallback() {
        unregisterReceiver();
        callback = null;
        callbackTag = null;
    }

    /**
     * The null check stops a second call from unregistering again, which
     * Context.unregisterReceiver rejects with IllegalArgumentException.
     */
    public static void unregisterReceiver() {

        if (resultReceiver != null) {
            APP.getAppContext().unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    public static void registerReceiver() {

        // Drops any earlier receiver first, so at most one is registered.
        unregisterReceiver();
        resultReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself before notifying, so it handles only the first
                // broadcast.
                clearSmsResult();
                SmsSender.SmsResultCallback sendCallback = getCallback();
                do {
                     if (null == sendCallback) {
                         return;
                     } else if (intent.getAction().equals("com.torbedor.iReader.smssendresult")) {
                         // getResultCode is the code the broadcast carries; only
                         // Activity.RESULT_OK counts as success.
                         if (getResultCode() == Activity.RESULT_OK) {
                             getCallback().onResult(RESULT_SUCCESS, getCallbackTag());
                         } else {
                             getCallback().onResult(RESULT_FAILED, getCallbackTag());
                         }
                     }

                } while(false);
                setCallback(null);
                setCallbackTag(null);
            }
        };
        IntentFilter filter = new IntentFilter("com.torbedor.iReader.smssendresult");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up this flag keeps broadcasts from other apps from reaching the
            // receiver.
            APP.getAppContext().registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            APP.getAppContext().registerReceiver(resultReceiver, filter);
        }


    }
}
