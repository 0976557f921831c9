// Stand-in for the BLE client library's DI component: builds one client (f0) per component.
package d.c.a;

import java.util.function.Supplier;

public class b0 {
    public final Supplier<f0> N;

    public b0(a_2 builder, Object unused) {
        f0 client = new f0();
        N = () -> client;
    }

    public static class a_2 {
        public d.c.a.a_2.b_2 a;

        public a_2(Object unused) {}
    }
}
