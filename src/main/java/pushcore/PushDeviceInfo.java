/*
 * Lazily created single instance that hands out the device id used for push.
 */
package pushcore;

import com.torbedor.iReader.DB.SPHelper;

import java.util.UUID;

/**
 * 推送用的设备标识：首次使用时生成并保存
 */
public class PushDeviceInfo {

    private static final String KEY_DEVICE_ID = "push_device_id";

    private static PushDeviceInfo instance;

    public static PushDeviceInfo getInstance() {
        if (instance == null) {
            instance = new PushDeviceInfo();
        }
        return instance;
    }

    /**
     * Synchronized so two first calls can't each generate and store a different UUID; once one is
     * stored, every call returns it.
     */
    public synchronized String getDeviceId() {
        String id = SPHelper.getInstance().getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SPHelper.getInstance().setString(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
