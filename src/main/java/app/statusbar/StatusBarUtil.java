/*
 * Chooses and applies a status bar strategy per device, caching the detected style in the shared
 * static currentStyle. The first call to applyLightStatusBar or applyLightStatusBarFloat probes
 * the strategies in a fixed order and records the first that succeeds; every later call from
 * either method reuses that style without probing. The color, padding and query helpers read
 * currentStyle, so before detection they see STYLE_NONE and take their defaults, which makes
 * calling an apply method first matter.
 */
package app.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;

import statusbar.DefaultLightStatusBar;
import statusbar.DialogLightStatusBar;
import statusbar.FloatLightStatusBar;
import statusbar.MaxLightStatusBar;
import statusbar.NativeLightStatusBar;
import statusbar.ViewLightStatusBar;

public class StatusBarUtil
{

    /**
     * 尚未检测状态栏样式
     */
    public static final int STYLE_NONE = 0;
    /**
     * 不支持状态栏字体颜色
     */
    public static final int STYLE_UNSUPPORTED = 1;
    /**
     * kitkat
     */
    public static final int STYLE_KITKAT = 2;
    /**
     * 努比亚设备
     */
    public static final int STYLE_NUBIA = 3;
    /**
     * 其他 Android 6.0 及以上设备
     */
    public static final int STYLE_MIUI_OTHER = 4;
    /**
     * Android 6.0 以下
     */
    public static final int STYLE_LIGHT_NATIVE = 5;
    /**
     * Android 6.0 及以上
     */
    public static final int STYLE_LIGHT_LOLLIPOP = 6;
    /**
     * 状态栏字体浮动
     */
    public static final int STYLE_LIGHT_FLOAT = 7;
    /**
     * Dialog
     */
    public static final int STYLE_LIGHT_DIALOG = 8;

    /**
     * 沉浸式
     */
    public static final int STYLE_LIGHT_VIEW = 9;

    /**
     * Set when the MaxLightStatusBar probe succeeds; as the largest value it counts as native in
     * hasNativeLightStatusBar.
     */
    public static final int STYLE_LIGHT_MAX = 10;
    /**
     * Shared by both apply methods and read by every query here; it stays STYLE_NONE until one of
     * them runs, and this class never sets it back.
     */
    public static int currentStyle = STYLE_NONE;

    /**
     * 获取状态栏颜色
     */
    public static int getStatusBarColor()
    {
        // The cover color applies only to styles 0 to 3 (none, unsupported, kitkat, nubia) and
        // only when the theme asks for a cover; for example, before detection with a cover needed,
        // the cover color is returned.
        if (STYLE_MIUI_OTHER > currentStyle && ThemeUtil.needAddStatusCover())
        {
            return ThemeManager.getInstance().getColor(R.color.theme_statusbar_cover_color);
        } else
        {
            return ThemeManager.getInstance().getColor(R.color.theme_bookshelf_statusbar_color);
        }
    }

    /**
     * 夜间模式下返回半透明黑色
     *
     * @param color incolor
     * @return outcolor
     */
    public static int getNightColor(int color)
    {
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
        {
            // In night mode the input is discarded for black at alpha Math.round(255 * 0.6f) =
            // 153.
            color = Color.argb(Math.round(255 * 0.6f), 0, 0, 0);
        }

        return color;
    }

    /**
     * Pushes the content down by statusHeight, then picks window flags from currentStyle and the
     * API level; statusColor matters only on API 21-22 for the view style.
     */
    public static void applyTranslucentPadding(Activity activity, int statusHeight, int statusColor)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || activity == null)
        {
            return;
        }
        Window window = activity.getWindow();
        try
        {
            View view = window.getDecorView().findViewById(android.R.id.content);
            if (view != null)
            {
                // Top padding grows from its current value, so calling this twice on the same
                // activity adds statusHeight twice; left, right and bottom padding are reset to
                // zero.
                view.setPadding(0, view.getPaddingTop() + statusHeight, 0, 0);
            }

            // These three styles get the translucent status flag on every API level, because this
            // check comes before the version branches.
            if (currentStyle == STYLE_LIGHT_NATIVE || currentStyle == STYLE_LIGHT_FLOAT || currentStyle == STYLE_LIGHT_DIALOG)
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if (currentStyle == StatusBarUtil.STYLE_LIGHT_VIEW && statusColor != Color.TRANSPARENT)
                {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else
                {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
                // The layout flags let the content draw under the now transparent status bar on
                // API 21-22.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception e)
        {
            LOG.e(e);
        }
    }

    public static boolean isSpecialStyle()
    {
        // True only for the kitkat and nubia fallbacks, the two styles chosen after every probe
        // has failed.
        return STYLE_KITKAT == currentStyle || STYLE_NUBIA == currentStyle;
    }

    public static void setLightStatusBarView(View view, final boolean dark)
    {
        // Passing dark sets the light-status-bar bit, which gives dark icons; other visibility
        // bits are kept, and below API 23 nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int vis = view.getSystemUiVisibility();
            if (dark)
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            view.setSystemUiVisibility(vis);
        }
    }

    public static void setLightStatusBarWindow(Window window, final boolean dark)
    {
        // Same bit handling as setLightStatusBarView, applied to the window's decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int vis = window.getDecorView().getSystemUiVisibility();
            if (dark)
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            else
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

            window.getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * 处理状态栏图标
     *
     * @param activity activity
     * @param light     浅色
     * @return 当前状态栏样式
     */
    public static int applyLightStatusBar(Activity activity, boolean light)
    {
        Window window = activity.getWindow();
        // Probe order decides the style: float, native, dialog, view support, max, then the API 23
        // default. For example, a device where only the native probe succeeds gets
        // STYLE_LIGHT_LOLLIPOP (6) on API 23 and STYLE_LIGHT_NATIVE (5) on API 21.
        if (currentStyle == STYLE_NONE)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                currentStyle = STYLE_UNSUPPORTED;
            } else if (FloatLightStatusBar.applyToWindow(window, light))
            {
                currentStyle = STYLE_LIGHT_FLOAT;
            } else if (NativeLightStatusBar.applyToWindow(window, light))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    currentStyle = STYLE_LIGHT_LOLLIPOP;
                else
                    currentStyle = STYLE_LIGHT_NATIVE;
            } else if (DialogLightStatusBar.applyToActivity(activity, light))
            {
                currentStyle = STYLE_LIGHT_DIALOG;
            } else if (ViewLightStatusBar.isSupported())
            {
                currentStyle = STYLE_LIGHT_VIEW;
            } else if (MaxLightStatusBar.applyToWindow(window, light))
            {
                currentStyle = STYLE_LIGHT_MAX;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                DefaultLightStatusBar.applyToWindow(window, light);
                if ("nubia".equalsIgnoreCase(Build.BRAND))
                    currentStyle = STYLE_NUBIA;
                else
                    currentStyle = STYLE_MIUI_OTHER;
            } else
            {
                // Below API 23 with no probe succeeding nothing is applied, and later calls with
                // this style match no branch below.
                currentStyle = STYLE_KITKAT;
            }
        } else if (currentStyle == STYLE_LIGHT_FLOAT)
        {
            FloatLightStatusBar.applyToWindow(window, light);
        } else if (currentStyle == STYLE_LIGHT_NATIVE || currentStyle == STYLE_LIGHT_LOLLIPOP)
        {
            NativeLightStatusBar.applyToWindow(window, light);
        } else if (currentStyle == STYLE_LIGHT_DIALOG)
        {
            DialogLightStatusBar.applyToActivity(activity, light);
        } else if (currentStyle == STYLE_LIGHT_MAX)
        {
            MaxLightStatusBar.applyToWindow(window, light);
        } else if (currentStyle == STYLE_LIGHT_VIEW || currentStyle == STYLE_NUBIA || currentStyle == STYLE_MIUI_OTHER)
        {
            DefaultLightStatusBar.applyToWindow(window, light);
        }

        return currentStyle;
    }

    /**
     * Mirrors applyLightStatusBar for a floating window added through the WindowManager, using the
     * float-window and view variants of each strategy; since both share currentStyle, whichever
     * runs first fixes the style for the other.
     */
    public static int applyLightStatusBarFloat(WindowManager windowManager, WindowManager.LayoutParams mWindowParams, View mContentView, boolean light)
    {
        if (currentStyle == STYLE_NONE)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                currentStyle = STYLE_UNSUPPORTED;
            } else if (FloatLightStatusBar.applyToFloatWindow(windowManager, mWindowParams, mContentView, light))
            {
                currentStyle = STYLE_LIGHT_FLOAT;
            } else if (NativeLightStatusBar.applyToFloatWindow(windowManager, mWindowParams, mContentView, light))
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    currentStyle = STYLE_LIGHT_LOLLIPOP;
                else
                    currentStyle = STYLE_LIGHT_NATIVE;
            } else if (DialogLightStatusBar.applyToView(mContentView, light))
            {
                currentStyle = STYLE_LIGHT_DIALOG;
            } else if (ViewLightStatusBar.isSupported())
            {
                currentStyle = STYLE_LIGHT_VIEW;
            } else if (MaxLightStatusBar.applyToView(mContentView, light))
            {
                currentStyle = STYLE_LIGHT_MAX;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                DefaultLightStatusBar.applyToView(mContentView, light);
                if ("nubia".equalsIgnoreCase(Build.BRAND))
                    currentStyle = STYLE_NUBIA;
                else
                    currentStyle = STYLE_MIUI_OTHER;
            } else
            {
                currentStyle = STYLE_KITKAT;
            }
        } else if (currentStyle == STYLE_LIGHT_FLOAT)
        {
            FloatLightStatusBar.applyToFloatWindow(windowManager, mWindowParams, mContentView, light);
        } else if (currentStyle == STYLE_LIGHT_NATIVE || currentStyle == STYLE_LIGHT_LOLLIPOP)
        {
            NativeLightStatusBar.applyToFloatWindow(windowManager, mWindowParams, mContentView, light);
        } else if (currentStyle == STYLE_LIGHT_DIALOG)
        {
            DialogLightStatusBar.applyToView(mContentView, light);
        } else if (currentStyle == STYLE_LIGHT_MAX)
        {
            MaxLightStatusBar.applyToView(mContentView, light);
        } else if (currentStyle == STYLE_LIGHT_VIEW || currentStyle == STYLE_NUBIA || currentStyle == STYLE_MIUI_OTHER)
        {
            DefaultLightStatusBar.applyToView(mContentView, light);
        }

        return currentStyle;
    }

    /**
     * 设置状态栏背景色
     *
     * @param dialog
     * @param color
     */
    public static boolean setDialogStatusBarColor(Dialog dialog, final int color)
    {
        boolean result = false;
        try
        {
            Window window = dialog.getWindow();
            // From API 21 the dialog lays out under the status bar and gets the given color; on
            // API 19-20 only the translucent flag is set and the color is ignored; below that the
            // result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
                result = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                result = true;
            }
        } catch (Exception e)
        {
            LOG.e(e);
        }

        return result;
    }

    /**
     * SDK版本兼容
     *
     * @return 是否支持本地状态栏
     */
    public static boolean hasNativeLightStatusBar()
    {
        // True for styles 4 to 10, from STYLE_MIUI_OTHER up to STYLE_LIGHT_MAX; false before
        // detection and for unsupported, kitkat and nubia.
        return STYLE_MIUI_OTHER <= currentStyle;
    }
}
