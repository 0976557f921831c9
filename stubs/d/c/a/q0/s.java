// Stand-in for the BLE client library's logger settings: d_4 is the log level (unused here).
package d.c.a.q0;

public class s {
    public static int d_4;
}
