/*
 * Copies one PDF asset into internal storage and passes it to a PDF viewer as a FileProvider
 * content URI. runIntent sets the order: resolve the asset name from a string resource, ensure a
 * class-named folder, copy the asset, create the URI, then check whether any default activity
 * handles a PDF view intent. That check chooses between the generic viewer and openUsingAdobe; the
 * generic viewer also falls back to openUsingAdobe, which in turn offers an app store dialog when
 * com.adobe.reader cannot be started.
 */
package com.Evrolia.Projects.plans6;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Pdf58105 {

    /**
     * Tolerates null so callers can close streams that were never opened; close failures are only
     * printed.
     */
    private void close(Closeable cl) {
        try {
            if (cl == null) return;
            cl.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the folder is already there or mkdirs creates it; on false runIntent stops.
     */
    private boolean createActivityFolder(Context context) {
        File folder = new File(context.getFilesDir() + File.separator + "Pdf58105");
        return (folder.exists() || folder.mkdirs());
    }

    /**
     * fileName names both the asset to read and the file being written; the result is false if any
     * IOException is thrown.
     */
    private boolean createProviderFile(Context context, String fileName, File file) {
        // Starting from a deleted file means the copy always reflects the asset bundled with the
        // app.
        if (file.exists()) {
            file.delete();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(fileName);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            // Both streams are closed here whether the copy returned true or threw.
            close(out);
        }
        return false;
    }

    /**
     * No grant flag here; the query uses it as is, and openUsingAdobe adds the flag itself.
     */
    private Intent getBasePDFIntent(Uri generatedProviderUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(generatedProviderUri, "application/pdf");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private Intent getDataAndTypePDFIntent(Uri generatedProviderUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(generatedProviderUri, "application/pdf");
        // The read grant lets the receiving activity open the provider URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    boolean isPDFReaderInstalled(Context context, Uri generatedProviderUri) {
        boolean isInstalled = false;
        if (context != null) {
            Intent pdfIntent = getBasePDFIntent(generatedProviderUri);
            PackageManager manager = context.getPackageManager();
            // A non-empty result means startActivity can resolve the base intent, since only
            // default-category activities are counted.
            List<ResolveInfo> info = manager.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if ((info != null) && (!info.isEmpty())) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }

    void openUsingAdobe(final Context context, Uri generatedProviderUri) {
        if (context != null || generatedProviderUri != null) {
            Intent adobeIntent = getBasePDFIntent(generatedProviderUri);
            // Limiting resolution to one package makes its absence throw
            // ActivityNotFoundException, which leads to the dialog.
            adobeIntent.setPackage("com.adobe.reader");
            adobeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(adobeIntent);
            } catch (ActivityNotFoundException ex) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader").setCancelable(true).setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // OK picks a store through the AppStore checks, passing a store URI
                            // and a web URL; Cancel closes the dialog.
                            if (AppStore.isAmazonDevice()) {
                                AppStore.open(context, "amzn://apps/android?p=com.adobe.reader",
                                        "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                            } else if (AppStore.isSamsungDevice()) {
                                String uri = AppStore.samsungStoreUri("com.adobe.reader");
                                AppStore.open(context, uri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                            } else {
                                AppStore.open(context, "market://details?id=com.adobe.reader",
                                        "https://play.google.com/store/apps/details?id=com.adobe.reader");
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context,
                            R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            generatedProviderUri.toString();
        }
    }

    void openUsingGenericViewer(final Context context, final Uri generatedProviderUri) {
        if (context != null || generatedProviderUri != null) {
            Intent intent = getDataAndTypePDFIntent(generatedProviderUri);
            try {
                    // An ActivityNotFoundException here sends the same URI to the package-specific
                    // path.
                    context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // No viewer handled the intent, fall back to Adobe Reader
                openUsingAdobe(context, generatedProviderUri);
            }
        }
    }

    /**
     * Needs a non-null Context; an empty resource string means nothing is done.
     */
    public void runIntent(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        String name = resources.getString(R.string.Pdf58105_pdf);
        if (!name.isEmpty()) {
            if (createActivityFolder(context)) {
                final File file = new File(context.getFilesDir(), name);
                if (createProviderFile(context, name, file)) {
                    // Throws IllegalArgumentException if the copy lies outside the paths
                    // configured for this authority.
                    final Uri generatedProviderUri = FileProvider.getUriForFile(context, "com.Evrolia.Projects.plans6", file);
                    if (isPDFReaderInstalled(context, generatedProviderUri)) {
                        openUsingGenericViewer(context, generatedProviderUri);
                    } else {
                        openUsingAdobe(context, generatedProviderUri);
                    }
                }
            }
        }
    }
}
