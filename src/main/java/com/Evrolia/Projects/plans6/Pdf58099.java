/*
 * Copies one PDF asset into internal storage and opens it in a viewer. runIntent reads the asset
 * name from a string resource, makes sure a per-class folder exists, copies the asset with
 * createProviderFile and turns the copy into a content URI through FileProvider. If the package
 * manager reports any default PDF viewer, openUsingGenericViewer starts an implicit view intent
 * and falls back to openUsingAdobe when that fails; otherwise openUsingAdobe runs directly. The
 * class keeps no fields, so each call depends only on its arguments.
 */
package com.Evrolia.Projects.plans6;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

public class Pdf58099 {

    /**
     * Printing and swallowing the IOException lets the finally block in createProviderFile close
     * both streams without throwing; a null stream, left when opening failed, is skipped.
     */
    private void close(Closeable c) {
        if (c == null)
            return;

        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the folder already exists or mkdirs creates it with any missing parents, and
     * false only when both fail; runIntent uses just this result as a gate.
     */
    private boolean createActivityFolder(Context context) {
        File f = new File(context.getFilesDir() + File.separator + "Pdf58099");

        if ((f.exists()) || (f.mkdirs()))
            return true;
        return false;
    }

    /**
     * Returns true only after the whole asset has been copied into providerFile; a missing asset
     * or unwritable target raises IOException, which is printed and gives false, and the finally
     * block closes both streams on either path.
     */
    private boolean createProviderFile(Context context, String assetFileName, File providerFile) {
        InputStream in = null;
        OutputStream out = null;

        try {
            if (providerFile.exists())
                providerFile.delete();
            in = context.getAssets().open(assetFileName);
            out = new FileOutputStream(providerFile);

            int size = 0;
            // Copies in 1024-byte chunks: a 2500-byte asset takes reads of 1024, 1024 and 452
            // bytes, then read returns -1 and the loop stops.
            byte[] buffer = new byte[1024];

            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return false;
    }

    private Intent getBasePDFIntent(Uri uri) {
        Intent baseIntent = new Intent(Intent.ACTION_VIEW);
        baseIntent.setDataAndType(uri, "application/pdf");
        baseIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return baseIntent;
    }

    /**
     * Same action, type and category as getBasePDFIntent, but setFlags replaces all flags with the
     * read grant so the viewer can open the FileProvider URI.
     */
    private Intent getDataAndTypePDFIntent(Uri uri) {
        Intent dataAndTypeIntent = new Intent(Intent.ACTION_VIEW);
        dataAndTypeIntent.setDataAndType(uri, "application/pdf");
        dataAndTypeIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        dataAndTypeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        return dataAndTypeIntent;
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, that is, those an
     * implicit start can reach; a null context or an empty list gives false.
     */
    boolean isPDFReaderInstalled(Context context, Uri uri) {
        boolean result = false;
        if (context != null) {
            Intent intent = getBasePDFIntent(uri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null) {
                if (!list.isEmpty())
                    result = true;
            }
        }
        return result;
    }

    /**
     * Targets the single package set below. If that package is not installed, a dialog is shown
     * instead. Its positive button's action depends on AppStore.isAmazonDevice() and
     * AppStore.isSamsungDevice(); its negative button cancels.
     */
    void openUsingAdobe(Context context, Uri uri) {
        if ((context != null) || (uri != null)) {

            Intent intent = getBasePDFIntent(uri);
            intent.setPackage("com.adobe.reader");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Adobe Reader")
                            .setCancelable(true)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The Amazon check is made first and wins; the Samsung check
                                    // applies only when it fails, and the last branch covers every
                                    // other device.
                                    if (AppStore.isAmazonDevice()) {
                                        AppStore.open(context, "amzn://apps/android?p=com.adobe.reader",
                                                "http://www.amazon.com/gp/mas/dl/android?p=com.adobe.reader");
                                    } else {
                                        if (AppStore.isSamsungDevice()) {
                                            String uri = AppStore.samsungStoreUri("com.adobe.reader");
                                            AppStore.open(context, uri, "http://www.samsungapps.com/topApps/search.as?q=PDF");
                                        } else {
                                            AppStore.open(context, "market://details?id=com.adobe.reader",
                                                    "https://play.google.com/store/apps/details?id=com.adobe.reader");
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // The dialog appears at once, but the button listeners run later on user
                    // input, after openUsingAdobe has already returned.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (ActivityNotFoundException e2) {
                    // Catches only an ActivityNotFoundException raised while the dialog is built
                    // or shown; exceptions from the button handlers occur later, outside this try.
                    Toast.makeText(context, R.string.market_not_installed, Toast.LENGTH_SHORT).show();
                }
            }
            uri.toString();
        }
    }

    /**
     * Any installed PDF viewer may answer; if none can be started, the same URI goes to
     * openUsingAdobe, which may end in the store dialog.
     */
    void openUsingGenericViewer(Context context, Uri uri) {
        if ((context != null) || (uri != null)) {
            Intent intent = getDataAndTypePDFIntent(uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                openUsingAdobe(context, uri);
            }
        }
    }


    public void runIntent(Context context) {

        String strFileName = context.getApplicationContext().getResources().getString(R.string.Pdf58099_pdf);

        if (strFileName != "") {

            if (createActivityFolder(context)) {

                // The copy sits directly in getFilesDir, not in the Pdf58099 folder, so
                // getUriForFile throws IllegalArgumentException unless the provider's paths cover
                // that directory.
                File providerFile = new File(context.getFilesDir(), strFileName);

                if (createProviderFile(context, strFileName, providerFile)) {
                    Uri uri = FileProvider.getUriForFile(context, "com.Evrolia.Projects.plans6", providerFile);
                    // With no default PDF viewer, the generic launch is skipped and the
                    // fixed-package path is tried directly.
                    if (isPDFReaderInstalled(context, uri)) {
                        openUsingGenericViewer(context, uri);
                    } else {
                        openUsingAdobe(context, uri);
                    }
                }
            }
        }
    }
}
