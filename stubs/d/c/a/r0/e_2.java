// Stand-in for the BLE client library's scan result: a = device, b = rssi.
package d.c.a.r0;

import d.c.a.l0;

public class e_2 {
    public final l0 a;
    public final int b;

    public e_2(l0 device, int rssi) { a = device; b = rssi; }
}
