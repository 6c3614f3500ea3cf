package com.talrerel.quadenix.android.activities.fragments.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import app.datalayer.DataLayerRegistry;
import app.listeners.CatalogController;
import app.listeners.panel.Screen;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.Configuration;
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation;
import com.talrerel.quadenix.core.model.objects.server.Furniture;
import org.junit.Test;
import tour.Tour;

/**
 * The parametric finder's steps (J5), as an opening shows them for a parametric furniture without
 * its dimensions: the dimensions (the catalog's defaults), then the door counts the width allows;
 * the validated steps end with their end action (here the catalog's categories) and give the
 * parametric information.
 */
public class ParametricStepsTest extends Tour {

    @Test
    public void theWidthEnteredGivesItsDoorCountsAndTheValidatedStepsEndWithTheirAction() throws Exception {
        logIn("demo", "demo1234");
        Furniture sofa = DataLayerRegistry.furnitures().findById(1L);
        Configuration configuration = new Configuration(sofa, sofa.catalog(), null, null);
        activity = launch(CatalogActivity.newIntent(activity,
                CatalogItem.factory.forConfiguration(sofa.catalog(), null, configuration, CatalogItem.EndAction.DISPLAY_CATEGORY)));
        idle(1500);
        assertNotNull(findText("200"));
        all(activity.getWindow().getDecorView(), EditText.class).get(0).setText("250");
        tap("Next");
        // 250 cm takes 3 doors of at most 100 cm, and at most 6 of at least 40 cm.
        assertNull(findText("2"));
        assertNotNull(findText("3"));
        assertNotNull(findText("6"));
        assertNull(findText("7"));

        tap("5");
        tap("Next");
        // The steps end on the catalog's categories, listed for those dimensions.
        assertNotNull(findText("Tables"));
        CatalogController catalog = (CatalogController) ((BaseActivity) activity).bindViewModel(Screen.NavigationEntry.CATALOG_IN_ACTIVITY);
        ParametricInformation information = catalog.parametricInformation();
        assertEquals(250f, information.width, 0f);
        assertEquals(220f, information.height, 0f);
        assertEquals(5, information.doorPanelCount);
    }
}
