/*
 * Shows the free-mode recommendation dialog from a layout resource, optionally with a custom
 * background bitmap. Both of its buttons share one click handler that closes the dialog and then
 * calls the caller's listener.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.vellelor.xincao.lianyue.R;

/**
 * 推荐开启免费模式的弹窗
 */
public class FreeModeDialogHelper {

    /**
     * @param background 弹窗背景，为 null 时用默认背景
     * @param listener   “开启”（one_bt_open）和“详情”（for_detail）按钮的点击，点击后弹窗关闭
     */
    public static Dialog showRecomDialog(Activity activity, Bitmap background, final View.OnClickListener listener) {
        // A null or finishing activity gets no dialog and a null return, so callers must handle
        // null.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_free_mode_recom);
        if (background != null) {
            dialog.findViewById(R.id.free_mode_dialog_root).setBackgroundDrawable(new BitmapDrawable(activity.getResources(), background));
        }
        // One handler serves both buttons. The caller tells them apart by the clicked view's id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs. The listener is
                // called without a null check, so it must be non-null.
                dialog.dismiss();
                listener.onClick(v);
            }
        };
        dialog.findViewById(R.id.one_bt_open).setOnClickListener(click);
        dialog.findViewById(R.id.for_detail).setOnClickListener(click);
        dialog.show();
        return dialog;
    }
}
