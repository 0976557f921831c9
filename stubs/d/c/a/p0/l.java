// Stand-in for the BLE client library's scan exception: b = reason, c = retry date (may be null).
package d.c.a.p0;

import java.util.Date;

public class l extends e_2 {
    public final int b;
    public final Date c;

    public l(int reason, Date retry) {
        super("Scan failed, reason " + reason);
        b = reason;
        c = retry;
    }
}
