/*
 * Lazily created single counter of popups on screen: onShow adds one, onDismiss removes one but
 * stops at zero so an extra dismiss can't go negative, and isShowing is true while any remain.
 * Show and dismiss calls must pair up for the count to stay right.
 */
package popup;

/**
 * 记录当前正在显示的弹窗数量，避免引导等弹层与之叠加
 */
public class PopupQueue {

    private static PopupQueue instance;

    private int mShowingCount;

    public static PopupQueue getInstance() {
        if (instance == null) {
            instance = new PopupQueue();
        }
        return instance;
    }

    public void onShow() {
        mShowingCount++;
    }

    public void onDismiss() {
        if (mShowingCount > 0) {
            mShowingCount--;
        }
    }

    public boolean isShowing() {
        return mShowingCount > 0;
    }
}
