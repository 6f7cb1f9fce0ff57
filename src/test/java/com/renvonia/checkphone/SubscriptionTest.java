/*
 * Checks where the main screen's search button leads: with no cached subscription it opens the
 * subscription screen, and with one it opens the search screen with the formatted number. Also
 * checks that the subscription screen shows its offer and plans, that the month purchase and the
 * toolbar icon each close it, and that a year purchase or its buttons without a store do not.
 */
package com.renvonia.checkphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.renvonia.checkphone.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * Types ten digits into the masked field, presses search and returns the intent that the click
     * started, read from Robolectric's record of started activities.
     */
    private static Intent searchFromMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.type(activity.findViewById(R.id.phonenumber), "9123456789");
        activity.findViewById(R.id.button).performClick();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void unpaidSearchOpensTheSubscriptionScreen() {
        assertEquals(SubscriptionActivity.class.getName(), searchFromMainScreen().getComponent().getClassName());
    }

    @Test
    public void paidSearchOpensTheSearchScreen() {
        // The billing library's own purchase cache, as it keeps a bought subscription.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("com.renvonia.checkphone_preferences.subscriptions.cache.v2_6",
                        "halfyear>>>>>{\"productId\":\"halfyear\"}>>>>>signature")
                .commit();

        Intent search = searchFromMainScreen();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The extra carries the number as the mask formatted it, not the raw digits.
        assertEquals("+7 (912) 345-67-89", search.getStringExtra("phone"));
    }

    @Test
    public void subscriptionScreenClosesOnAPurchaseOfItsOwn() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // A year purchase leaves the screen open; only the month purchase in the next step
        // finishes it, so the screen reacts to one product id.
        activity.onProductPurchased("year", null);
        assertFalse(activity.isFinishing());
        activity.onProductPurchased("month", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscriptionScreenOffersBothPlansAndItsCloseIconLeaves() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // The offer label ends with a trailing space, which the comparison keeps.
        assertEquals("Оферта ", ((TextView) activity.findViewById(R.id.offerta_text_view)).getText().toString());
        TextView halfYear = activity.findViewById(R.id.half_year_subscrption_text_view);
        // The half-year option is drawn underlined, which shows in the paint flags.
        assertTrue((halfYear.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Without a Play Store the library subscribes to nothing, and the screen stays.
        activity.findViewById(R.id.button).performClick();
        halfYear.performClick();
        assertFalse(activity.isFinishing());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // Clicking the toolbar's first child, its close icon, is what finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
