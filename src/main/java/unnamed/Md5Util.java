/*
 * Computes MD5 digests as upper-case hex text and checks a file's contents against an expected
 * digest. checkFileMD5 reads the whole file into memory, hashes the bytes through toHex and
 * compares the two strings, logging any failure and reporting it as a mismatch.
 */
package unnamed;

import android.text.TextUtils;

import com.amap.location.support.log.ALLog;
import com.amap.location.support.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    // Returns the upper-case hex MD5 digest of the given bytes, or "" if MD5 is unavailable.
    public static String toHex(byte[] hash) {
        MessageDigest messagedigest = null;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        if (messagedigest == null) {
            return "";
        }
        byte[] digest = messagedigest.digest(hash);
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            // %02X pads each byte to two digits and prints it unsigned, so the byte -1 becomes
            // "FF" and 10 becomes "0A"; a 16-byte digest gives 32 characters.
            buff.append(String.format("%02X", digest[i]));
        }
        return buff.toString().toUpperCase();
    }

    public static boolean checkFileMD5(File file, String md5) {
        // A null file or an empty expected digest returns false before any I/O.
        if (file == null || TextUtils.isEmpty(md5)) {
            return false;
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream(1024);
            inputStream = new FileInputStream(file);
            byte[] b = new byte[4096];
            while (true) {
                int n = inputStream.read(b);
                if (n == -1) {
                    break;
                }
                byteArrayOutputStream.write(b, 0, n);
            }
            byte[] result = byteArrayOutputStream.toByteArray();
            // The comparison is exact and case-sensitive, so an expected digest written in lower
            // case never matches.
            return toHex(result).equals(md5);
        } catch (Throwable e) {
            ALLog.d("MD5Util", "checkFileMD5 发生异常！" + e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(byteArrayOutputStream);
            IOUtils.closeQuietly(inputStream);
        }
    }
}
