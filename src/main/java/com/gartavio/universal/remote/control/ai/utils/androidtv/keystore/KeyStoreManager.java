/*
 * Loads the Android-TV key store from the app's files once, in the constructor, and writes it back
 * through store after every change, so each change reaches the file at once. The identity is
 * checked with hasServerIdentityAlias and made with initializeKeyStore. Paired TVs' certificates
 * are added by saveCertificate under aliases derived from their digest. The public methods are
 * synchronized on this object, so two threads cannot interleave a change with its write.
 */
package com.gartavio.universal.remote.control.ai.utils.androidtv.keystore;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * The Android-TV remote key store, kept in the app's files with the empty password: the identity this app shows the
 * TV (an RSA key with a self-signed certificate, made once) and the certificates of the TVs it has paired with.
 * AndroidTvRemote holds it as keyStoreHolder and makes the identity when a connection finds none.
 */
public class KeyStoreManager {
    public static final String FILE_NAME = "androidtv.keystore";
    public static final String IDENTITY_ALIAS = "androidtv-remote";
    public static final char[] PASSWORD = new char[0];

    public final File file;
    public KeyStore keyStore;

    public KeyStoreManager(Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        try {
            // Uses the platform's default key store type, and an existing file is read as that
            // type.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    keyStore.load(in, PASSWORD);
                }
            } else {
                keyStore.load(null, PASSWORD);
            }
        } catch (Exception e) {
            // an unreadable file is replaced by an empty store, so the app pairs again
            try {
                // The unreadable file stays on disk until the first store call overwrites it.
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, PASSWORD);
            } catch (Exception impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    /** Whether the store already holds this app's own key and certificate. */
    public synchronized boolean hasServerIdentityAlias() {
        try {
            // isKeyEntry is true only for a key entry, so a plain certificate entry under this
            // alias would not count as the identity.
            return keyStore.isKeyEntry(IDENTITY_ALIAS);
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes this app's identity: an RSA 2048 key and a self-signed certificate, valid for 30 years. */
    public synchronized void initializeKeyStore() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=Universal AI Remote");
            long now = System.currentTimeMillis();
            // Issuer and subject are the same name, which makes the certificate self-signed, and
            // the serial is a random non-negative number of up to 63 bits. Validity starts one day
            // back, so a clock running up to a day behind still finds it valid.
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name,
                    new BigInteger(63, new SecureRandom()), new Date(now - 86400000L),
                    new Date(now + 30L * 365 * 86400000L), name, pair.getPublic());
            X509Certificate certificate = new JcaX509CertificateConverter()
                    .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256WithRSA").build(pair.getPrivate())));
            // Setting the entry replaces any identity already stored under this alias.
            keyStore.setKeyEntry(IDENTITY_ALIAS, pair.getPrivate(), PASSWORD, new Certificate[]{certificate});
            store();
        } catch (Exception e) {
            throw new IllegalStateException("Could not make the remote identity", e);
        }
    }

    /** Keeps a paired TV's certificate; a later connection trusts the TV that shows it. */
    public synchronized void saveCertificate(Certificate certificate) {
        try {
            // A certificate already in the store, under any alias, is not added again.
            if (keyStore.getCertificateAlias(certificate) != null) {
                return;
            }
            StringBuilder alias = new StringBuilder("tv-");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
            // The alias is "tv-" followed by the first 8 bytes of the SHA-256 of the encoded
            // certificate, as 16 lowercase hex digits; for example, leading bytes 0x0a 0xff give
            // "tv-0aff…".
            for (int i = 0; i < 8; i++) {
                alias.append(String.format("%02x", digest[i]));
            }
            keyStore.setCertificateEntry(alias.toString(), certificate);
            store();
        } catch (Exception e) {
            throw new IllegalStateException("Could not save the TV certificate", e);
        }
    }

    private void store() throws Exception {
        // Rewrites the whole store each time, replacing the previous contents of the file.
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, PASSWORD);
        }
    }
}
