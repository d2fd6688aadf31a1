// Stand-in for Tink's secret-key access token (obfuscated c5.e_2).
package c5;

public class e_2 {
    public e_2() {
    }
}
