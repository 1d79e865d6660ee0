/*
 * Decides whether the running app passes a signing check: three fixed package names pass directly.
 * Any other app builds the MD5 of its package name joined to a hex SHA-1 of its first signing
 * certificate. It compares that digest with bytes RSA-decrypted, using the embedded public key,
 * from a manifest meta-data value. Intermediate bytes are logged through b_2, and any exception
 * leaves the result false.
 */
package com.tencent.smtt.sdk.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.tencent.smtt.sdk.b_2;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class a {
    public static boolean a(Context context) {

        boolean bIsValid = false;
        try {
            String packageName = context.getPackageName();
            if (packageName.equalsIgnoreCase("com.tencent.mobileqq")
                    || packageName.equalsIgnoreCase("com.tencent.mm")
                    || packageName.equalsIgnoreCase("com.qzone")) {
                bIsValid = true;
            } else {
                byte[] localMd5 = e(context);

                // d reads the base64 value from the manifest meta-data; a then decodes it and the
                // key, and decrypts the value.
                byte[] rsaRemoteMd5 = a(d(context),
                        "MC4wDQYJKoZIhvcNAQEBBQADHQAwGgITAOmdfhqLv27hd9bIhLGi3axClwIDAQAB");

                // Either side is null when the meta-data, the certificate read or the decryption
                // fails.
                if (localMd5 == null || rsaRemoteMd5 == null) {
                    return bIsValid;
                }

                // the decrypted value may carry two leading bytes before the digest
                int offset;
                // MD5 gives 16 bytes, so a 16-byte decrypted value compares from index 0 and an
                // 18-byte one from index 2; any other length fails.
                if (localMd5.length == rsaRemoteMd5.length) {
                    offset = 0;
                } else if (localMd5.length == rsaRemoteMd5.length - 2) {
                    offset = 2;
                } else {
                    return bIsValid;
                }

                int i = 0;
                int j = offset;
                for (int k = 0; k < localMd5.length; k++) {

                    // The first differing byte rejects the app.
                    if (localMd5[i] != rsaRemoteMd5[j]) {

                        return bIsValid;
                    }
                    i++;
                    j++;
                }

                bIsValid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bIsValid;
    }

    private static byte[] e(Context context) {
        // The hashed text is the package name followed by the colon-separated hex SHA-1, e.g.
        // "p.q" + "0A:FF:...".
        byte[] localMd5 = a(context.getPackageName() + c(context));

        for (int i = 0; i < localMd5.length; i++) {
            b_2.a("sigcheck", "localMd5[" + i + "]:" + localMd5[i]);
        }

        return localMd5;
    }


    private static byte[] a(String msg, String key) {
        byte[] rsaData = Base64.decode(msg, Base64.DEFAULT);

        for (int i = 0; i < rsaData.length; i++) {
            b_2.a("sigcheck", "beforeBase64[" + i + "]:" + rsaData[i]);
        }

        byte[] base64PublicKey = Base64.decode(key, Base64.DEFAULT);
        // The variable is reused, so it ends up holding the decrypted bytes, not the key.
        base64PublicKey = a(rsaData, base64PublicKey);
        return base64PublicKey;
    }

    private static byte[] b(Context ctx) {
        PackageInfo info;
        byte[] signature = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is used; on failure null is returned and the SHA-1 step
            // then yields null.
            signature = info.signatures[0].toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    private static byte[] a(String str) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest depends on it for
            // non-ASCII names.
            md.update(str.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return digest;
    }

    private static String c(Context ctx) {
        byte[] sha1 = a(b(ctx));
        b_2.a("sigcheck", "sha1:" + b(sha1));
        return b(sha1);
    }

    private static byte[] a(byte[] info) {
        byte[] digest = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(info);
            digest = sha.digest();

            for (int i = 0; i < digest.length; i++) {
                b_2.a("sigcheck", "getSHA[" + i + "]:" + digest[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return digest;
    }

    private static byte[] a(byte[] data, byte[] key) {
        byte[] decrypted = null;
        try {
            // "RSA" uses the provider's default mode and padding, decrypting with the public key.
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, c(key));
            decrypted = cipher.doFinal(data);

            for (int i = 0; i < decrypted.length; i++) {
                b_2.a("sigcheck", "RSADecode[" + i + "]:" + decrypted[i]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    private static PublicKey c(byte[] encoded)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(encoded);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        return factory.generatePublic(spec);
    }

    private static String d(Context context) {

        String appKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws a NullPointerException that this catch does not
            // handle, so the caller's catch returns false.
            appKey = info.metaData.getString("QBSDKAppKey");
            b_2.a("sigcheck", "QBSDKAppKey:" + appKey);
        } catch (PackageManager.NameNotFoundException e) {
            b_2.b("sigcheck", "Please add QBSDKAppKey into AndroidMenifest.xml.");
            e.printStackTrace();
        }


        return appKey;
    }

    /**
     * Each byte is masked to 0–255, printed as uppercase hex, padded to two digits and joined with
     * ":", e.g. {10, -1} gives "0A:FF"; null or empty input gives null.
     */
    private static String b(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {

            return null;
        }
        for (int i = 0; i < b.length; i++) {
            String value = Integer.toHexString(b[i] & 0xff).toUpperCase();

            if (i > 0)
                sb.append(":");

            if (value.length() < 2)
                sb.append(0);

            sb.append(value);
        }
        return sb.toString();
    }
}
