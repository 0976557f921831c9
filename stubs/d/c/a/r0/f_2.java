// Stand-in for the BLE client library's scan settings (ignored by the stand-in scan).
package d.c.a.r0;

public class f_2 {
    public f_2(int scanMode, int callbackType, long reportDelay, int matchMode, int matches, Object unused) {}
}
