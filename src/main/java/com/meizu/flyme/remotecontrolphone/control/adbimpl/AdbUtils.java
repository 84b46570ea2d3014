package com.meizu.flyme.remotecontrolphone.control.adbimpl;

import com.a.a.c;
import com.meizu.flyme.remotecontrolphone.control.adbimpl.devconn.DeviceConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The ADB key pair kept in the app's files (private.key, public.key) and closing a connection.
 */
public class AdbUtils {
    private static final String PRIVATE_KEY = "private.key";
    private static final String PUBLIC_KEY = "public.key";

    /**
     * The stored key pair, or null when there is none or it cannot be read.
     */
    public static c readCryptoConfig(File dir) {
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return new c(new KeyPair(
                    factory.generatePublic(new X509EncodedKeySpec(read(new File(dir, PUBLIC_KEY)))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(read(new File(dir, PRIVATE_KEY))))));
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Makes a new key pair and stores it; null when that fails.
     */
    public static c writeNewCryptoConfig(File dir) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            write(new File(dir, PUBLIC_KEY), keyPair.getPublic().getEncoded());
            write(new File(dir, PRIVATE_KEY), keyPair.getPrivate().getEncoded());
            return new c(keyPair);
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    public static void safeClose(DeviceConnection connection) {
        if (connection != null) {
            connection.close();
        }
    }

    private static byte[] read(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    throw new IOException("short read " + file);
                }
                n += r;
            }
        } finally {
            in.close();
        }
        return data;
    }

    private static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
