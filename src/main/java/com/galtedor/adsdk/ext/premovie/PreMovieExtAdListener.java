/*
 * Callbacks through which the premovie ad loaders report an error code, a filled ad data object,
 * and show, click, close, video-complete and skip events.
 */
package com.galtedor.adsdk.ext.premovie;

public interface PreMovieExtAdListener {
    public void onADError(int errorCode);
    public void onADCached(PreMovieExtAdData data);
    public void onADShow();
    public void onADClick();
    public void onADClose();
    public void onVideoComplete();
    public void onSkipped();
}
