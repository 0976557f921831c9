// Stand-in for the BLE client library's base exception.
package d.c.a.p0;

public class e_2 extends RuntimeException {
    public e_2(String message) { super(message); }
}
