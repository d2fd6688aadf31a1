// Stand-in for Tink's engine wrapper: gets a JCA engine (Cipher, Mac, ...) for an algorithm, optionally from one provider.
package q5;

public interface i_2 {
    Object d(String algorithm, java.security.Provider provider) throws java.security.GeneralSecurityException;
}
