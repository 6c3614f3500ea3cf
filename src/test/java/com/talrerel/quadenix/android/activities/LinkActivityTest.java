/*
 * Drives the app through links delivered the way the system hands them over: each URL becomes a
 * browsable VIEW intent, is resolved to the activity whose intent filter accepts it, and is
 * launched. The single test logs in first, then checks category, datasheet, QR and home links, and
 * ends with an unknown category that must give an error toast.
 */
package com.talrerel.quadenix.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import tour.Tour;

/** Links that open the app: deep links and QR-code links, as the system hands them to LinkActivity. */
public class LinkActivityTest extends Tour {

    /** The system opens the link in the activity whose intent filter takes it. */
    private void openLink(String url) throws Exception {
        // The BROWSABLE category matters, since link intent filters normally require it; without
        // it the resolution below could find no activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity gives null when no filter takes the link, so a scheme the manifest does
        // not declare fails on the next line.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        activity = launch(intent);
        follow(2);
        idle(1000);
    }

    @Test
    public void linksOpenTheirCategoryDatasheetOrHomeAndAnUnknownCategoryIsNotAValidLink() throws Exception {
        logIn("demo", "demo1234");
        openLink("casabianca://open?deepLinkType=category_opening&categoryId=3");
        assertEquals(CatalogActivity.class, activity.getClass());
        assertNotNull(findText("Table basse Riviera"));
        openLink("casabianca://open?deepLinkType=datasheet_opening&catalogId=1&furnitureId=7");
        assertNotNull(findText("F007"));
        openLink("casabiancaqr://open?deepLinkType=category_opening&categoryId=1");
        assertNotNull(findText("Canapé d'angle Oslo"));
        openLink("casabianca://open?deepLinkType=home_opening");
        assertEquals(HomeActivity.class, activity.getClass());

        // Category 999 exists in none of the rows, so the link is rejected: the toast shows the
        // wrong-link message and the activity finishes instead of opening a catalogue.
        openLink("casabianca://open?deepLinkType=category_opening&categoryId=999");
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.error_wrong_link)));
        assertTrue(activity.isFinishing());
    }
}
