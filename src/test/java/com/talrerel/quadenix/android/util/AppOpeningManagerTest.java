/*
 * Tests AppOpeningManager's link parsing and its opening flow with Robolectric. The parser tests
 * cover type resolution, parameter extraction and the start mode each link needs. The flow tests
 * start a manager the way the link screen does, then hand it a Branch session result through
 * DeepLinkCallback and check which activity starts or which error toast appears and closes the
 * screen. A last test checks that the ARCore check stores the availability flag as false.
 */
package com.talrerel.quadenix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import androidx.fragment.app.FragmentActivity;
import app.preferences.Preferences;
import app.ui.ArCoreInstaller;
import app.ui.DeepLinkCallback;
import com.talrerel.quadenix.android.activities.HomeActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.services.CacheService;
import com.talrerel.quadenix.android.util.AppOpeningManager.DeepLinkType;
import com.talrerel.quadenix.android.util.AppOpeningManager.StartMode;
import io.branch.referral.BranchError;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of opening: opening the app once the catalogue is there waits for the deep link (the Branch
 * session's answer) and the AR check, then opens what the link or the flavour names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpeningManagerTest {
    /**
     * The parser is a shared object reached through AppOpeningManager, held here under a short
     * name.
     */
    private static final AppOpeningManager.DeepLinkParser PARSER = AppOpeningManager.DeepLinkParser;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric binds no service by itself: the splash screen's connection gets the real service's binder.
        CacheService service = Robolectric.buildService(CacheService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, CacheService.class));
        // A bind to the CacheService component receives this real binder, since the splash
        // screen's connection needs one to proceed.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CacheService.class), binder);
    }

    /** A screen the links arrive on, its opening manager started as LinkActivity starts it. */
    private static AppOpeningManager linkOpening(FragmentActivity activity) {
        AppOpeningManager manager = new AppOpeningManager();
        // The calls run in this order: start with the DEEP_LINK origin, mark the manager
        // initialized, then openApp, which leaves it waiting for the link's answer.
        manager.start(activity, AppOpeningManager.OpeningOrigin.DEEP_LINK);
        manager.setInitialized(true);
        manager.openApp();
        return manager;
    }

    /**
     * A Branch session's answer, as the SDK hands it to the app's callback; the stand-in's own
     * answer (no Branch link, on a screen opened without one) comes first.
     */
    private static void branchAnswers(AppOpeningManager manager, FragmentActivity activity, JSONObject params, BranchError error) {
        ShadowLooper.idleMainLooper();
        // The callback is built around the manager's own DeepLinkHandler, so its answer drives
        // this manager, and the final idle lets any resulting start or toast happen.
        new DeepLinkCallback(manager.new DeepLinkHandler(), null, null, manager, activity).onInitFinished(params, error);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLinkNamesItsTypeAndIdsAndOnlyAFurnitureLinkNeedsTheStoragePermission() {
        String furniture = "talrerel://open?deepLinkType=FURNITURE_OPENING&catalogId=1&furnitureRef=AB-12";
        assertEquals(DeepLinkType.FURNITURE_OPENING, PARSER.resolveType(furniture));
        // Present numeric parameters come back as Long, and a missing one (furnitureId) as null.
        assertEquals(Long.valueOf(1L), PARSER.getLongParam(furniture, "catalogId"));
        assertEquals("AB-12", PARSER.getStringParam(furniture, "furnitureRef"));
        assertNull(PARSER.getLongParam(furniture, "furnitureId"));
        // A value that is not a number, "abc", gives null; the type here is written in lower case.
        assertNull(PARSER.getLongParam("open?deepLinkType=category_opening&categoryId=abc", "categoryId"));
        // An unknown type name resolves to NOT_RECOGNIZED.
        assertEquals(DeepLinkType.NOT_RECOGNIZED, PARSER.resolveType("open?deepLinkType=gallery"));

        // Only the furniture link needs the storage permission; another link type needs none, and
        // no link at all means starting on the home.
        assertEquals(StartMode.DEEP_LINK_WITH_PERMISSION, PARSER.startModeFor(app, furniture));
        assertEquals(StartMode.DEEP_LINK_NO_PERMISSION, PARSER.startModeFor(app, "open?deepLinkType=datasheet_opening"));
        assertEquals(StartMode.HOME, PARSER.startModeFor(app, null));
    }

    @Test
    public void aHomeLinkFromTheBranchSessionOpensTheHome() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppOpeningManager manager = linkOpening(activity);
        branchAnswers(manager, activity, new JSONObject().put("$deeplink_path", "open?deepLinkType=home_opening"), null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The link is not opened again at the next start.
        assertEquals("", Preferences.getString(activity, "DEEP_LINK_URI"));
    }

    @Test
    public void aCategoryLinkWithoutItsIdOrAFailedSessionShowsTheErrorAndCloses() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppOpeningManager manager = linkOpening(activity);
        // A category link without categoryId is rejected: the wrong-link toast shows, the screen
        // finishes, and no activity starts.
        branchAnswers(manager, activity, new JSONObject().put("$deeplink_path", "open?deepLinkType=category_opening"), null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.error_wrong_link)));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppOpeningManager failed = linkOpening(other);
        BranchError error = new BranchError();
        // The session error's message is set directly, and the toast is expected to contain that
        // text.
        error.errorMessage_ = "session refused";
        branchAnswers(failed, other, new JSONObject(), error);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("session refused"));
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void onADeviceArCoreDoesNotSupportArIsStoredAsUnavailable() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The flag is preset to true so that the test can see the check overwrite it.
        Preferences.putBoolean(activity, "IS_AR_CORE_AVAILABLE", true);
        AppOpeningManager manager = new AppOpeningManager();
        manager.start(activity, AppOpeningManager.OpeningOrigin.APP_START);
        // The availability check runs in Robolectric, and the assertion expects false to be
        // stored.
        new ArCoreInstaller(manager).checkAvailability();
        assertFalse(Preferences.getBoolean(activity, "IS_AR_CORE_AVAILABLE"));
    }
}
