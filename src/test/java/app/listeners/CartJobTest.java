/*
 * Drives the cart screen end to end through the Tour base class. A logged-in demo cart is opened
 * holding two sofas, then quantity edits, row removals and the mail action are checked against the
 * displayed prices and the intent the send button starts. The two private helpers open the cart
 * and remove the current first row, and each removal changes which row is first.
 */
package app.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.talrerel.quadenix.android.casabianca.R;
import org.junit.Test;
import tour.Tour;

/** The cart and its sending by mail, from the add-to-cart message's "Display cart". */
public class CartJobTest extends Tour {

    /** The demo user's cart with the two Riviera sofas, their prices and total. */
    private void openCartWithTwoSofas() throws Exception {
        // Opens the cart with the given credentials through the two-argument overload. The
        // 2,098.00 € total is the sum of both sofas, 899 + 1,199, as the later assertions bear
        // out.
        openCartWithTwoSofas("demo", "demo1234");
        assertNotNull(findText("Canapé Riviera 2 places"));
        assertNotNull(findText("Canapé Riviera 3 places"));
        assertNotNull(findText("2,098.00 €"));
    }

    /** Taps the remove button of the first row, then the confirmation's "Delete". */
    private void removeFirstRow() throws Exception {
        activity.findViewById(R.id.item_cart_button_remove).performClick();
        // The pause lets the confirmation dialog appear before the fragment manager is searched
        // for it.
        idle(500);
        // The dialog is found among the support fragments rather than by view id, and only dialog
        // fragments whose dialog exists are searched.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                for (Button button : all(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), Button.class)) {
                    if ("Delete".contentEquals(button.getText())) button.performClick();
                }
            }
        }
        // The longer pause lets the list and the total refresh after the deletion.
        idle(1500);
    }

    @Test
    public void theCartListsTheAddedFurnituresAndFollowsQuantityAndRemoval() throws Exception {
        openCartWithTwoSofas();
        // The first EditText in the window is the first row's quantity field, the 2-seat sofa,
        // since removing the first row later removes that sofa.
        EditText quantity = all(activity.getWindow().getDecorView(), EditText.class).get(0);
        quantity.requestFocus();
        quantity.setText("3");
        ((View) quantity.getParent()).findViewById(R.id.item_cart_quantity_validator).performClick();
        idle(1500);
        // 3 × 899 + 1,199 = 3,896.
        assertNotNull(findText("3,896.00 €"));
        removeFirstRow();
        assertEquals(null, findText("Canapé Riviera 2 places"));
        // Only the 3-seat sofa at 1,199 remains.
        assertNotNull(findText("1,199.00 €"));
    }

    @Test
    public void theSendButtonMailsTheItemsAndTotalAndAnEmptyCartCannotBeSent() throws Exception {
        openCartWithTwoSofas();
        tap("Send by mail");
        idle(1500);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Canapé Riviera 2 places") && text.contains("Canapé Riviera 3 places")
                && text.contains("Total price: 2,098.00 €"));
        removeFirstRow();
        // After two removals the cart is empty, and the send button is disabled.
        removeFirstRow();
        assertNotNull(findText(activity.getString(R.string.sentence_empty_cart)));
        assertFalse(activity.findViewById(R.id.fragment_cart_button_send).isEnabled());
    }
}
