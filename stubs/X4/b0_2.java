// Stand-in for an I/O source (X4)
package X4;

public interface b0_2 {}
