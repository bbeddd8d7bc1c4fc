/*
 * Deduplicates push IDs against a most-recent-first history kept in an internal cache file as IDs
 * joined by the separator, capped at eight entries.
 */
package app.push;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.LOG;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushMessageFilter
{

    public static final int MAX_HISTORY_SIZE = 8;
    public static final String SEPARATOR = "-";
    public static final String HISTORY_FILE = APP.getCacheDirInternal() + ".key_pushid_history";

    /**
     * Returns true only if the ID was absent from the history; either way it moves the ID to the
     * front and rewrites the file. With history "a-b-c", pushId "b" gives false and writes
     * "b-a-c", while "x" gives true and writes "x-a-b-c".
     */
    public static boolean isNewPushId(String pushId)
    {
        boolean isNew;
        List<String> historyKey = new CopyOnWriteArrayList<>();
        String strData = Util.readPathContent(HISTORY_FILE);
        LOG.I("PushMessageFilter", "strData:" + strData + " pushId:" + pushId+" myPid:"+android.os.Process.myPid());
        if (strData != null && !TextUtils.isEmpty(strData.trim()))
        {
            historyKey.addAll(Arrays.asList(strData.split(SEPARATOR)));
        }
        isNew=!historyKey.remove(String.valueOf(pushId));
        if (isNew)
        {
            // A new ID arriving on a full list of eight drops index seven, the oldest, so the list
            // is back at eight after the insert below.
            if (historyKey.size() >= MAX_HISTORY_SIZE)
            {
                historyKey.remove(MAX_HISTORY_SIZE - 1);
            }
        }
        historyKey.add(0, String.valueOf(pushId));
        StringBuilder historyKeyStr = new StringBuilder();
        for (int i = 0; i < historyKey.size(); i++)
        {
            if (i != 0)
            {
                historyKeyStr.append(SEPARATOR);
            }
            historyKeyStr.append(historyKey.get(i));
        }
        Util.writePathContent(HISTORY_FILE, historyKeyStr.toString());
        LOG.I("PushMessageFilter", "historyKey.toString():" + historyKeyStr.toString() + " result:" + isNew);
        historyKey.clear();
        historyKeyStr.setLength(0);

        return isNew;
    }
}
