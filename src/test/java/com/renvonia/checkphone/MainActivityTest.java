/*
 * Checks that the main screen masks the typed digits and enables search only on a complete number,
 * and that the history icon only shows a toast before any search has been made.
 */
package com.renvonia.checkphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Appends one character at a time, so the field's text watchers see each keystroke as typing
     * would cause it, not the whole string at once.
     */
    static void type(EditText field, String digits) {
        for (char c : digits.toCharArray()) {
            field.getText().append(c);
        }
    }

    @Test
    public void maskedNumberEnablesSearchAndHistoryWaitsForASearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phonenumber);
        Button button = activity.findViewById(R.id.button);

        // Nine digits leave the mask incomplete, so the button stays disabled; the tenth digit
        // completes it.
        type(phone, "912345678");
        assertFalse(button.isEnabled());
        type(phone, "9");
        assertEquals("+7 (912) 345-67-89", phone.getText().toString());
        assertTrue(button.isEnabled());

        activity.findViewById(R.id.ivHistory).performClick();
        assertEquals("у вас пока нет истории поиска", ShadowToast.getTextOfLatestToast());
    }
}
