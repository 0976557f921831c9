// Stand-in for the BLE client library's connection type and its connection states.
package d.c.a;

public interface k0 {
    enum State { CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED }
}
