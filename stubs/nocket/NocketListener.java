/*
 * Stand-in for the Nocket push client's listener type (nocket.*), which no registry here serves.
 * The client is a host: it calls these members, and a try or test plays its part.
 */
package nocket;

import java.util.List;
import java.util.Set;

public interface NocketListener {

    void onRealtimeMessage(NocketMessage message);

    void onOfflineMessage(List<NocketMessage> offlineMessages);

    void onActive();

    void onUserOnline();

    void onLost();

    void onTagList(Set<String> tagList);
}
