// Stand-in for the ADB client library (AdbLib, obfuscated com.a.a): AdbCrypto, the RSA key pair
// the phone signs its ADB connection with.
package com.a.a;

import java.security.KeyPair;

public class c {
    public final KeyPair keyPair;

    public c(KeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
