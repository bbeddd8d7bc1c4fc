/*
 * Callback pair with one method for each outcome, allow or deny.
 */
package app.misc;

public interface ActionListener {
    void onAllow();
    void onDeny();

}
