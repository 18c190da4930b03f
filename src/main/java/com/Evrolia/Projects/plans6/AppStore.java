/*
 * Reports the device's store by manufacturer and opens a store link. Callers pick the link from
 * the manufacturer checks, as the tests show (market, amzn or samsungapps), and pass it to open.
 * open falls back to a web URL when no activity handles the store link.
 */
package com.Evrolia.Projects.plans6;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * The app's store helper: tells which store the device has and opens a store page there.
 */
public class AppStore {

    /**
     * True on an Amazon device.
     */
    static boolean isAmazonDevice() {
        // Calling equalsIgnoreCase on the literal matches the manufacturer in any case and gives
        // false, not an exception, if MANUFACTURER is null.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True on a Samsung device.
     */
    static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The Samsung store's link to the page of packageName.
     */
    static String samsungStoreUri(String packageName) {
        return "samsungapps://ProductDetail/" + packageName;
    }

    /**
     * Opens storeUri, or webUrl when no activity takes storeUri.
     */
    static void open(Context context, String storeUri, String webUrl) {
        try {
            // Only ActivityNotFoundException leads to the web URL. If nothing handles webUrl
            // either, the second startActivity throws out of open.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
