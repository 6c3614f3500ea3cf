package com.talrerel.quadenix.android.activities.fragments.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.cart.CartStore;
import com.talrerel.quadenix.android.activities.CartActivity;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.runtime.ParametricInformation;
import com.talrerel.quadenix.core.model.objects.runtime.views.project.ProjectRecapView;
import java.util.List;
import org.junit.Test;
import tour.Tour;

/**
 * The parametric finder from the launcher: a parametric furniture's "Add to cart" asks its
 * dimensions, then the door counts its width allows,
 * and ends in the cart with the configuration of those values.
 */
public class ParametricStepsTest extends Tour {

    @Test
    public void aParametricFurnituresStepsEndInTheCartWithTheDimensionsAndDoorCountChosen() throws Exception {
        logIn("demo", "demo1234");
        tap("Catalog");
        follow(2);
        tap("Dressings");
        follow(3);
        tap("Dressing sur mesure");
        idle(1500);
        View addToCart = null;
        for (TextView view : all(activity.findViewById(R.id.content_frame), TextView.class)) {
            if (activity.getString(R.string.add_to_cart).contentEquals(view.getText())) addToCart = view;
        }
        ((View) addToCart.getParent()).performClick();
        idle(1500);

        EditText width = all(activity.getWindow().getDecorView(), EditText.class).get(0);
        assertEquals("200", width.getText().toString());
        width.setText("250");
        tap("Next");
        // 250 cm takes 3 doors of at most 100 cm, and at most 6 of at least 40 cm.
        assertNull(findText("2"));
        assertNotNull(findText("3"));
        assertNotNull(findText("6"));
        assertNull(findText("7"));

        tap("5");
        tap(activity.getString(R.string.add_to_cart));
        tap("Display cart");
        follow(3);
        assertEquals(CartActivity.class, activity.getClass());
        assertNotNull(findText("Dressing sur mesure"));
        List<ProjectRecapView> cart = new CartStore().items().toList().blockingGet();
        assertEquals(1, cart.size());
        ParametricInformation information = cart.get(0).getConfiguration().parametricInformation();
        assertEquals(250f, information.width, 0f);
        assertEquals(220f, information.height, 0f);
        assertEquals(5, information.doorPanelCount);
    }
}
