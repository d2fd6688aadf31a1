// Stand-in for Tink's engine-factory strategy interface (obfuscated q5.g_2).
package q5;

public interface g_2 {
    Object s(String algorithm) throws java.security.GeneralSecurityException;
}
