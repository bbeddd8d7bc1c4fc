/*
 * Stand-in for the Nocket push client's message type (nocket.*), which no registry here serves:
 * a message as the client hands it to its listener.
 */
package nocket;

public class NocketMessage {

    private final int type;
    private final String title;
    private final String content;

    public NocketMessage(int type, String title, String content) {
        this.type = type;
        this.title = title;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "NocketMessage{type=" + type + ", title=" + title + ", content=" + content + "}";
    }
}
