/*
 * Hosts NsManager inside an Android Service lifecycle: NsManager is started on create and stopped
 * on destroy. Each start command passes the "app_id" and "flag" intent extras to it. Binding is
 * not supported, because onBind returns null.
 */
package com.galtedor.adsdk.extra;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NSService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();

        NsManager.getInstance().start(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so the settings are applied
        // only when an intent is present.
        if (intent != null) {
            NsManager.getInstance().setAppId(this, intent.getStringExtra("app_id"));
            // A missing "flag" extra is passed as 0.
            NsManager.getInstance().setFlag(this, intent.getIntExtra("flag", 0));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        NsManager.getInstance().stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
