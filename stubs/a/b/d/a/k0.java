// Stand-in for the support library's RemoteInput (unused, kept empty).
package a.b.d.a;

public class k0 {
}
