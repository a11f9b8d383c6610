/*
 * Stores nothing itself: load rebuilds an RSA KeyPair from two files in the given folder, the
 * public key as X.509 bytes and the private key as PKCS#8 bytes. Any failure gives null.
 */
package com.bumptech.glide;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The RSA key pair that the phone signs its ADB connections with: the names of its two files, which
 * ActivityRunnable kind 2 writes, and load, which reads them.
 */
public final class AdbKeys {
    /** The private key, PKCS#8 encoded, in the app's files folder. */
    public static final String ADB_PRIVATE_KEY = "adb_private.key";
    /** The public key, X.509 encoded, beside it. */
    public static final String ADB_PUBLIC_KEY = "adb_public.key";

    /**
     * The stored ADB key pair, or null while either file is missing or unreadable (not generated
     * yet, or still being written).
     */
    public static KeyPair load(File filesDir) {
        File privateFile = new File(filesDir, ADB_PRIVATE_KEY);
        File publicFile = new File(filesDir, ADB_PUBLIC_KEY);
        // Both files must exist; if only one does, load returns null rather than a partial pair.
        if (!privateFile.isFile() || !publicFile.isFile()) {
            return null;
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(readAll(publicFile))),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(readAll(privateFile))));
        } catch (Exception e) {
            // Any read or parse error, including a short read, ends as null instead of an
            // exception.
            return null;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        // The buffer is sized from the file length at this moment; if the file is shorter when
        // read, readFully throws EOFException.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return bytes;
    }
}
