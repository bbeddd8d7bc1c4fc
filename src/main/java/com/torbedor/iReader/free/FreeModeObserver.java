/*
 * Callback pair announcing a switch into or out of free mode.
 */
package com.torbedor.iReader.free;

/**
 * 免费模式切换的观察者，在主线程回调
 */
public interface FreeModeObserver {

    void onSwitchToFreeMode();

    void onSwitchToNormalMode();
}
