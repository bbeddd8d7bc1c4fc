package pushcore;

import com.torbedor.iReader.thirdplatform.push.PushItem;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * 推送内容的格式：一个 JSON 对象
 * <pre>
 * {"id": "推送 id", "action": "动作", "title": "标题", "content": "正文", "data": "动作的数据"}
 * </pre>
 * 各字段都是字符串，可以缺省。
 */
public class PushParser {

    /**
     * @param defaultTitle 内容中没有标题时用的标题
     * @param requireId    为 true 时，没有 id 的内容不解析
     * @return 解析出的推送；内容不是 JSON 对象（或缺少要求的 id）时为 null
     */
    public static PushItem parse(String payload, String defaultTitle, boolean requireId) {
        try {
            JSONObject json = new JSONObject(payload);
            PushItem item = new PushItem();
            // optString with a null fallback gives null for a missing key. A non-string value such
            // as a number comes back as its text.
            item.mPushID = json.optString("id", null);
            item.mPushAction = json.optString("action", null);
            item.mPushTitle = json.optString("title", defaultTitle);
            item.mPushContent = json.optString("content", null);
            item.mPushData = json.optString("data", null);
            // The id is checked only after every field has been read.
            if (requireId && item.mPushID == null) {
                return null;
            }
            return item;
        } catch (Exception e) {
            LOG.E("PushParser", "not a push payload: " + payload);
            return null;
        }
    }
}
