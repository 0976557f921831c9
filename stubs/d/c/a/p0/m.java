// Stand-in for the BLE client library's "service not found" exception.
package d.c.a.p0;

import java.util.UUID;

public class m extends e_2 {
    public m(UUID service) { super("Service not found: " + service); }
}
