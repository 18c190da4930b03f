/*
 * Robolectric tests of the launcher. setUp starts MainActivity with activity checks on. install
 * registers fake handler activities, plan clicks a button found by its label, and each test reads
 * the intents started on the shadow application. The tests check four cases. With a PDF viewer,
 * each asset is served through a content URI with a read grant. A failed copy opens nothing. A
 * package-specific reader gets the intent when no generic viewer exists. With no reader, a dialog
 * offers a store link chosen by manufacturer, or the https page when no store app is present.
 */
package com.Evrolia.Projects.plans6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * These are the asset names, one per button. Each is also the button label and the last path
     * segment the tests expect in the content URI.
     */
    private static final String[] PLANS = {"Pdf58099.pdf", "Pdf58100.pdf", "Pdf58101.pdf",
            "Pdf58102.pdf", "Pdf58103.pdf", "Pdf58104.pdf", "Pdf58105.pdf", "Pdf58106.pdf"};

    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the files directory it first saw, but each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // With checks on, startActivity throws ActivityNotFoundException when no registered
        // activity matches. That is how the tests simulate "no reader" and reach the web fallback
        // in AppStore.open.
        shadowOf(app).checkActivities(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Registers a fake ACTION_VIEW activity. A null scheme or type leaves that part out of the
     * filter, so install("viewer", null, "application/pdf") matches by MIME type alone and
     * install("store", "market", null) matches market: links.
     */
    private void install(String name, String scheme, String type) throws Exception {
        ComponentName component = new ComponentName("test." + name, "test." + name + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit startActivity resolves only activities whose filter has CATEGORY_DEFAULT, so
        // without it no intent would match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null)
            filter.addDataScheme(scheme);
        if (type != null)
            filter.addDataType(type);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private Button plan(String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings. The assertion of exactly one
        // match fails if one label contains another.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        return (Button) found.get(0);
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private AlertDialog adobeDialog() {
        // No PDF viewer is registered by the callers, so clicking this plan must show the install
        // dialog. One plan stands in for all of them.
        plan("Pdf58103.pdf").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Adobe Reader", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private String storeOpenedByOk() {
        adobeDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the next started activity
        // is read. Each call clicks the plan again and so uses a fresh dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getData().toString();
    }

    /** Each entry of the start screen opens its own plan, and the viewer can read it. */
    @Test
    public void eachPlanOpensInAViewerThatReadsIt() throws Exception {
        install("viewer", null, "application/pdf");
        for (String name : PLANS) {
            plan(name).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            // Comparing with assertEquals requires the read grant to be the only flag set.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
            Uri uri = intent.getData();
            assertEquals("content://com.Evrolia.Projects.plans6/files/" + name, uri.toString());
            // Compares the asset's bytes with the bytes read back through the content URI, so the
            // served file must be an exact copy.
            assertArrayEquals(name, read(app.getAssets().open(name)),
                    read(app.getContentResolver().openInputStream(uri)));
            // A directory named after the plan without its extension must exist, e.g. Pdf58099.pdf
            // gives Pdf58099.
            assertTrue(new File(app.getFilesDir(), name.replace(".pdf", "")).isDirectory());
        }
    }

    /** A copy that fails opens nothing; a null context finds no reader. */
    @Test
    public void failedCopyOpensNothing() throws Exception {
        install("viewer", null, "application/pdf");
        File blocker = new File(app.getFilesDir(), "Pdf58099.pdf");
        // A directory with a child now occupies the path a file named Pdf58099.pdf would take in
        // filesDir, so writing a file there fails.
        assertTrue(new File(blocker, "inside").mkdirs());
        plan("Pdf58099.pdf").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new Pdf58099().isPDFReaderInstalled(null, Uri.parse("content://x/y")));
    }

    /** With no generic viewer, each plan goes to Adobe Reader, which may read it, and no dialog shows. */
    @Test
    public void adobeReaderOpensThePlanWhenNoOtherViewerDoes() {
        // No generic viewer is installed, so only this resolve entry, tied to one package, can
        // answer.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.adobe.reader";
        info.activityInfo.name = "com.adobe.reader.Viewer";
        for (String name : PLANS) {
            Intent adobe = new Intent(Intent.ACTION_VIEW);
            adobe.setDataAndType(Uri.parse("content://com.Evrolia.Projects.plans6/files/" + name), "application/pdf");
            adobe.addCategory(Intent.CATEGORY_DEFAULT);
            adobe.setPackage("com.adobe.reader");
            // Registered inside the loop because the intent's data, and so the match, differs for
            // each plan.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(adobe, info);

            plan(name).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.adobe.reader", started.getPackage());
            assertEquals(adobe.getData(), started.getData());
            assertEquals(name, Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
        }
        // The reader was found for every plan, so no dialog was ever created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** With no reader at all, a dialog offers the store; Cancel closes it. */
    @Test
    public void dialogLeadsToTheDevicesStore() throws Exception {
        // One handler per store scheme lets whichever link the manufacturer selects resolve.
        install("store", "market", null);
        install("amazon", "amzn", null);
        install("samsung", "samsungapps", null);

        AlertDialog dialog = adobeDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel dismisses the dialog and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The default manufacturer gives the market link. Changing the manufacturer below switches
        // the link on the next click.
        assertEquals("market://details?id=com.adobe.reader", storeOpenedByOk());
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("amzn://apps/android?p=com.adobe.reader", storeOpenedByOk());
        ShadowBuild.setManufacturer("samsung");
        assertEquals("samsungapps://ProductDetail/com.adobe.reader", storeOpenedByOk());
    }

    /** With no store app, the store's web page opens. */
    @Test
    public void webPageOpensWhenNoStoreAppIsInstalled() throws Exception {
        // Only an https handler exists, so the store link throws ActivityNotFoundException and
        // open starts the web URL.
        install("browser", "https", null);
        assertEquals("https://play.google.com/store/apps/details?id=com.adobe.reader", storeOpenedByOk());
    }
}
