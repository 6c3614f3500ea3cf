/*
 * Drives the QR-code scanner from login onward, feeding codes straight into its detector processor
 * in place of the camera. A link whose scheme is not the app's own starts nothing. A link with the
 * app's scheme starts LinkActivity, which, once followed, lands on the catalogue showing the
 * furniture the link names.
 */
package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.gms.vision.barcode.Barcode;
import com.talrerel.quadenix.android.activities.fragments.BarCodeFragment;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import org.junit.Test;

/**
 * The QR-code scanner: the camera's part is played by handing the barcode library's own
 * Barcode to the scanner's detector processor.
 */
public class BarcodeActivityTest extends tour.Tour {

    private BarCodeFragment openScanner() throws Exception {
        // The camera permission is granted before the scanner screen is opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        logIn("demo", "demo1234");
        tap("Scanner un code");
        follow(1);
        // Returns the first BarCodeFragment the activity hosts; the AssertionError fails the test
        // when the screen holds none.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BarCodeFragment) return (BarCodeFragment) fragment;
        }
        throw new AssertionError("no scanner on " + activity);
    }

    /**
     * Builds a Barcode with only its raw value set and passes it to the tracker the processor
     * creates for it, as the detector would for a newly seen code. The short idle lets any
     * navigation it triggers run.
     */
    private static void scan(BarCodeFragment scanner, int id, String value) throws InterruptedException {
        Barcode code = new Barcode();
        code.rawValue = value;
        scanner.getProcessor().create(code).onNewItem(id, code);
        idle(200);
    }

    @Test
    public void aScannedLinkOfTheAppOpensTheFurnitureItNamesAndOtherCodesAreIgnored() throws Exception {
        BarCodeFragment scanner = openScanner();
        // The detector's processor hands its codes to the scanner's screen.
        assertSame(scanner.getBarcodesController(), scanner.getProcessor().getController());

        // The deep-link parameters are present, but the https scheme is not the app's, so no
        // activity is started.
        scan(scanner, 1, "https://example.org/?deepLinkType=datasheet_opening&catalogId=1&furnitureId=1");
        assertNull(shadowOf(activity).peekNextStartedActivity());

        scan(scanner, 2, "casabiancaqr://open?deepLinkType=datasheet_opening&catalogId=1&furnitureId=2");
        Intent link = shadowOf(activity).peekNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        follow(3);
        // The furnitureId=2 from the link reaches the catalogue as the serialized item extra, of
        // the furniture kind.
        CatalogItem item = (CatalogItem) activity.getIntent().getSerializableExtra("CATALOG_ITEM_KEY");
        assertEquals(CatalogActivity.class, activity.getClass());
        assertEquals(CatalogItem.Kind.FURNITURE, item.kind);
        assertEquals(2L, item.furniture.id());
    }
}
