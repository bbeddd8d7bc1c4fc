/*
 * Stand-in for the Android support library's FragmentHostCallback (android.support.v4.app), which
 * no registry here serves. It hands on to the platform's android.app.FragmentHostCallback.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Handler;

public abstract class FragmentHostCallback<E> extends android.app.FragmentHostCallback<E> {

    public FragmentHostCallback(Context context, Handler handler, int windowAnimations) {
        super(context, handler, windowAnimations);
    }
}
