// Stand-in helper for the missing native library "keyInfo" (its signing key is hidden): called by
// stubs/keyinfo/keyInfo.c. Generates a fresh 2048-bit RSA key once per run and hands out its
// PKCS#8 encoding in Base64, as JWTUtils.getKeyInfo does.
package keyinfo;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class KeyMaker {
    private static String keyInfo;

    public static synchronized String getKeyInfo() throws NoSuchAlgorithmException {
        if (keyInfo == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyInfo = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        }
        return keyInfo;
    }
}
