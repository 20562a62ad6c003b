/*
 * Keys live only in one static map shared by every Store and gone when the JVM ends, whereas the
 * device store keeps them across app restarts.
 */
package jp.gartanix.viewer.stub;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's "AndroidKeyStore", which the host (Robolectric) lacks: AES keys made
 * through it are kept in memory under the alias of their KeyGenParameterSpec. Registered for the
 * test JVM by stubs/host/java.security (surefire's argLine).
 */
public final class HostKeyStoreProvider extends Provider {
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public HostKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in for the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private final SecureRandom random = new SecureRandom();
        private String alias;
        private int size = 256;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom ignored) {
            // KeyGenParameterSpec lives in the sandbox's class loader, so it is read by name.
            try {
                // Only the alias and size are read; the device store also enforces the purposes,
                // block modes and padding the spec names.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
                size = (Integer) spec.getClass().getMethod("getKeySize").invoke(spec);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom ignored) {
        }

        @Override
        protected void engineInit(int keySize, SecureRandom ignored) {
            size = keySize;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(size > 0 ? size : 256) / 8];
            random.nextBytes(bytes);
            // Unlike a device key-store key, whose getEncoded gives null, this key's bytes can be
            // read out.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            if (alias != null) {
                KEYS.put(alias, key);
            }
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }
}
