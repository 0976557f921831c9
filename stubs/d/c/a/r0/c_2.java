// Stand-in for the BLE client library's scan filter: only the service UUID (a) is used.
package d.c.a.r0;

import android.os.ParcelUuid;

public class c_2 {
    public final ParcelUuid a;

    public c_2(String name, String mac, ParcelUuid service, ParcelUuid mask, ParcelUuid dataUuid,
            byte[] data, byte[] dataMask, int makerId, byte[] makerData, byte[] makerMask, Object unused) {
        a = service;
    }
}
