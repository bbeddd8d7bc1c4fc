/*
 * Receives messages from the push connection and routes them by type. Type 0 content is parsed
 * into a push item, logged as a push behavior event, then sent to an action-specific handler,
 * while type 2 content goes to the broadcast receiver's dispatcher. Realtime and offline
 * deliveries both go through handleMessage, and the lifecycle callbacks only log.
 */
package app.push;

import pushcore.PushDeviceInfo;
import pushcore.PushManager;
import pushcore.PushParser;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.BroadcastReceiver.NocketBroadcastReceiver;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.LOG;

import java.util.List;
import java.util.Set;

import logger.NocketLog;
import nocket.NocketListener;
import nocket.NocketMessage;

public class PushMessageListener implements NocketListener
{
    public static final String TAG = "MockNocketListener";

    private void handleMessage(NocketMessage pubsubMessage)
    {
        NocketLog.log("onDealWithMessage message:" + pubsubMessage);
        // Null messages and types other than 0 and 2 are dropped without further work.
        if (pubsubMessage != null && pubsubMessage.getType() == 0)
        {
            PushItem pushItem = PushParser.parse(pubsubMessage.getContent(), null, true);
            // Catching here keeps a failure in one parsed item, such as a null action string
            // reaching the equals calls, from escaping to the caller and stopping the offline
            // loop.
            try
            {
                if (pushItem != null)
                {
                    String deviceId = PushDeviceInfo.getInstance().getDeviceId();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("pushid", pushItem.mPushID);
                    map.put("type", "anis");
                    map.put("deviceId", deviceId);
                    // The event is recorded before dispatch, so it is logged even if the handler
                    // below throws.
                    BEvent.event("push", map);
                    // Action codes are compared as strings: "7" stores the payload for a later
                    // refresh pull, "2", "8" and "9" go to their own PushManager handlers, and any
                    // other value falls through to showPush.
                    if (pushItem.mPushAction.equals(String.valueOf(7)))
                    {
                        SPHelperTemp.getInstance().setString("push_refresh_pull", pushItem.mPushData);
                    } else if (pushItem.mPushAction.equals(String.valueOf(2)))
                    {
                        PushManager.getInstance().handleAction2(APP.getAppContext(), pushItem);
                    } else if (pushItem.mPushAction.equals(String.valueOf(8)))
                    {
                        PushManager.getInstance().handleAction8(APP.getAppContext(), pushItem);
                    } else if (pushItem.mPushAction.equals(String.valueOf(9)))
                    {
                        PushManager.getInstance().handleAction9(APP.getAppContext(), pushItem);
                    } else
                    {
                        LOG.E("devTest", "to PushManager.getInstance().showPush");
                        PushManager.getInstance().showPush(APP.getAppContext(), pushItem);
                    }
                } else
                {
                    LOG.E("devTest", "parser yunba Payload error");
                }
            } catch (Exception e)
            {
                LOG.e(e);
            }
        }else if(pubsubMessage!=null&&pubsubMessage.getType() == 2){
            NocketBroadcastReceiver.dispatchMessage(pubsubMessage.getContent());
        }
    }

    @Override
    public void onRealtimeMessage(NocketMessage pubsubMessage)
    {
        NocketLog.log("onRealtimeMessage getTitle:" + pubsubMessage.getTitle() +" getContent:" + pubsubMessage.getContent());
        handleMessage(pubsubMessage);
    }

    @Override
    public void onOfflineMessage(List<NocketMessage> offlineMessages)
    {
        NocketLog.log("onOfflineMessage");
        // Messages are handled one at a time in list order, and each parsed item gets its own
        // exception guard.
        for (NocketMessage m : offlineMessages)
        {
            handleMessage(m);
        }
    }

    @Override
    public void onActive()
    {
        NocketLog.log("onActive");
    }

    @Override
    public void onUserOnline()
    {
        NocketLog.log("onUserOnline");
    }

    @Override
    public void onLost()
    {
        NocketLog.log("onLost");

    }

    @Override
    public void onTagList(Set<String> tagList)
    {
        NocketLog.log("onTagList");

    }
}
