/*
 * Callback that receives AuthnHelper's login and query results as JSON objects.
 */
package umc.auth;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(JSONObject result);
}
