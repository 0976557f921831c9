// Stand-in for the BLE client library's device type (implemented by d.c.a.q0.o).
package d.c.a;

public interface l0 {}
