/*
 * Reads the app's own signing certificate and returns its SHA-1 as uppercase hex; any failure is
 * logged as a warning and leaves the empty default.
 */
package com.quadetia.themestore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class Signature {
    public static class SignatureInfo {
        /** Hex SHA-1 of the first signing certificate, "" when there is none. */
        public String SHA1 = "";
    }

    public static SignatureInfo getSignatureInfo(Context context) {
        SignatureInfo info = new SignatureInfo();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(packageInfo.signatures[0].toByteArray())) {
                    // Each byte becomes two uppercase hex digits with a leading zero, and negative
                    // bytes print unsigned: 10 gives 0A, -1 gives FF, and the 20-byte digest gives
                    // 40 characters.
                    hex.append(String.format("%02X", b));
                }
                info.SHA1 = hex.toString();
            }
        } catch (Exception e) {
            LogEx.w(e.getMessage());
        }
        return info;
    }
}
