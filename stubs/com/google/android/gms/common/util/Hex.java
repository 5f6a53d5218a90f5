// Stand-in for Play services' Hex helper: bytes as lowercase hex digits, as zzd prints a digest.
package com.google.android.gms.common.util;

public final class Hex {
    private Hex() {
    }

    public static String bytesToStringLowercase(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        return hex.toString();
    }
}
