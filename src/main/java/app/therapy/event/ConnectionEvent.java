/*
 * Event object carrying whether a connection is up.
 */
package app.therapy.event;

public class ConnectionEvent {

    public boolean connected;

    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
