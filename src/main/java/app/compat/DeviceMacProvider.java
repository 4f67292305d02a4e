/*
 * Derives a MAC-shaped device identifier and stores it in shared preferences. It prefers the
 * Widevine DRM unique id, then the Android ID, and finally manufacturer, model and board. The
 * chosen source string is hashed with SHA-256 and shortened into six colon-separated pairs that
 * start with 02.
 */
package app.compat;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import dev.supreme.player.MainActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DeviceMacProvider {

    public static String computeDeviceMac(Context context) throws IOException, NoSuchAlgorithmException {
        String widevineId = null;
        MediaDrm mediaDrm = null;
        try {
            // Any DRM failure is swallowed and leaves widevineId null, which sends the code down
            // the Android ID path. An empty property array also counts as absent.
            if (MediaDrm.isCryptoSchemeSupported(MainActivity.WIDEVINE)) {
                mediaDrm = new MediaDrm(MainActivity.WIDEVINE);
                byte[] propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId");
                if (propertyByteArray.length != 0) {
                    widevineId = ArraysKt.joinToString(propertyByteArray, "", "", "", -1, "...", new HexFormatter(1));
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Whenever a MediaDrm was opened it is released, and release errors are ignored.
            if (mediaDrm != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.release();
                    } else {
                        mediaDrm.release();
                    }
                } catch (Exception ignored) {}
            }
        }

        String source;
        if (widevineId != null) {
            source = "widevine:".concat(widevineId);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // A null Android ID becomes an empty string before it is trimmed. An empty
            // result, or a result equal to the listed constant, falls back to the build
            // properties.
            String trimmed = StringsKt.trim(androidId == null ? "" : androidId).toString();
            source = trimmed.length() > 0 && !trimmed.equals("9774d56d682e549c") ? "android:".concat(trimmed)
                    : "android:" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD;
        }
        MessageDigest instance = MessageDigest.getInstance("SHA-256");
        byte[] bytes = source.getBytes(Charsets.UTF_8);
        byte[] digest = instance.digest(bytes);
        // Keeps only the first ten characters of the formatted digest; with the "02" prefix this
        // makes twelve characters, which is six pairs.
        String substring = ArraysKt.joinToString(digest, "", "", "", -1, "...", new HexFormatter(0)).substring(0, 10);
        String hex = "02".concat(substring);
        // Split into two-character groups joined by colons, like a MAC address.
        int length = hex.length();
        // The capacity is length divided by two, rounded up, so twelve characters give 6.
        ArrayList arrayList = new ArrayList(length / 2 + (length % 2 == 0 ? 0 : 1));
        int end;
        // For twelve characters, i runs 0, 2, … 10 and yields six pairs. The end index is clamped
        // to length, so an odd length leaves a one-character last group.
        for (int i = 0; i >= 0 && i < length; i = end) {
            end = i + 2;
            CharSequence subSequence = hex.subSequence(i, end >= 0 && end <= length ? end : length);
            arrayList.add(subSequence.toString());
        }
        String mac = CollectionsKt.joinToString(arrayList, ":", "", "", -1, "...", null);
        // Writes the result under "mac" in the "supreme_mac_lock" preferences on every call, and
        // apply() saves it asynchronously.
        context.getSharedPreferences("supreme_mac_lock", 0).edit().putString("mac", mac).apply();
        return mac;
    }
}
