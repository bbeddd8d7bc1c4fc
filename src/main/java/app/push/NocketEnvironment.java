/*
 * Adapts app services to the NocketProvider interface so the push library can read the application
 * context, device, network, account and settings data without depending on them directly. Every
 * method is a one-line delegation except loadAccount, which loads device info before the account,
 * and showToast, which hands the toast to the application handler.
 */
package app.push;

import pushcore.PushManager;

import widget.ToastUtil;

import android.content.Context;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;

import nocket.NocketProvider;

public class NocketEnvironment implements NocketProvider
{
    @Override
    public Context getContext()
    {
        return IreaderApplication.getInstance();
    }

    @Override
    public void ignoreThread(Thread t)
    {
        CrashHandler.getInstance().wrapIgnoreThread(t);
    }

    @Override
    public String getBackupPath()
    {
        // The file name is appended by plain concatenation, so the backup directory string must
        // already end with a path separator for the file to land inside it.
        return PATH.getBackupDir() + ".nocket_device";
    }

    @Override
    public int getNetType()
    {
        return Device.getNetType();
    }

    @Override
    public void loadAccount()
    {
        Device.loadDeviceInfo();
        Account.getInstance().load(getContext(), null);
    }

    @Override
    public boolean isNocketEnabled()
    {
        // Reads false when the switch was never stored.
        return SPHelperTemp.getInstance().getBoolean("nocket_switch", false);
    }

    @Override
    public String getDeviceId()
    {
        return Device.getDeviceId();
    }

    @Override
    public String getChannelId()
    {
        return Device.getChannelId();
    }

    @Override
    public String getTokenUrl()
    {
        return URL.URL_NOCKET_TOKEN;
    }

    @Override
    public void forwardRequest(String topic, String data, int qos, String clientToken)
    {
        PushManager.getInstance().forwardRequest(topic, data, qos, clientToken);
    }

    @Override
    public String getUserName()
    {
        return Account.getInstance().getUserName();
    }

    @Override
    public void showToast(final String message)
    {
        // Posting lets callers on any thread show a toast; the message runs later on the handler's
        // thread, so this method returns before the toast appears.
        IreaderApplication.getInstance().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                ToastUtil.show(message);
            }
        });
    }
}
