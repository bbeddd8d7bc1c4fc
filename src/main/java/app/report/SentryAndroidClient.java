/*
 * Subclass whose two constructors only forward to the superclass; its one override returns
 * SentryConfig.sendDisabled unchanged, so that switch alone decides its result.
 */
package app.report;

import android.app.Application;
import android.content.Context;

public class SentryAndroidClient extends yd.c_2
{
    public SentryAndroidClient(Application app)
    {
        super(app);
    }

    public SentryAndroidClient(Context context)
    {
        super(context);
    }

    @Override
    public boolean U(ge.a_2 event)
    {
        return SentryConfig.sendDisabled;
    }
}
