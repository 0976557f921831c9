// Stand-in for the support library's NotificationCompat.Style (unused, kept empty).
package a.b.d.a;

public class h0 {
}
