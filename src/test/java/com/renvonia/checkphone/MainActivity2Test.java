/*
 * Drives the second main screen under Robolectric. search() types a number and presses the button.
 * The tests then use Idle.until to wait for each source's message to be appended to the text view,
 * and for the progress bar to hide when the search ends.
 */
package com.renvonia.checkphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void resultsForTheTypedNumberAreAppendedAsTheyCome() throws Exception {
        MainActivity2 activity = search("89123456789");
        // The progress bar shows as soon as the button is pressed, before any answer has come.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());

        TextView text = activity.findViewById(R.id.text);
        // Waits for the avito message, then expects every other source's message to be in the text
        // already.
        Idle.until(() -> text.getText().toString().contains("\"type\":\"avito\""));
        String shown = text.getText().toString();
        for (String type : new String[]{"numbuster", "basic", "vk_2012", "instagram"}) {
            assertEquals(type, true, shown.contains("\"type\":\"" + type + "\""));
        }
        assertEquals(true, shown.contains("Иван Петров"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        // The server shows back the user agent that the requests carried.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Dalvik/"));
    }

    @Test
    public void numberWithNoSearchIdEndsTheSearch() throws Exception {
        // A number with no search id gets no results, so the hidden progress bar is the only sign
        // that the search has ended.
        MainActivity2 activity = search("80001112233");
        Idle.until(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
    }

    static MainActivity2 search(String phone) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the number is typed.
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) activity.findViewById(R.id.phonenumber)).setText(phone);
        activity.findViewById(R.id.button).performClick();
        return activity;
    }
}
