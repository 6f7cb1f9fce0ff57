/*
 * Checks the history screen that searches build up. Each search run through SearchActivityTest
 * records its number. The main screen's history icon then opens a list in search order, and a tap
 * on a row starts a new search for that number. Also checks that a number searched before is
 * answered from the cache when every server is unreachable.
 */
package com.renvonia.checkphone.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.checkphone.MainActivity;
import com.renvonia.checkphone.R;
import com.renvonia.checkphone.search.SearchActivity;
import com.renvonia.checkphone.search.SearchActivityTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void historyListsSearchedNumbersInOrderAndATapSearchesAgain() throws Exception {
        // rowsWhenShown waits until each search has shown its rows, so both numbers are recorded
        // before the history is read.
        SearchActivityTest.rowsWhenShown(SearchActivityTest.search("+7 (921) 000-00-00"));
        SearchActivityTest.rowsWhenShown(SearchActivityTest.search("+7 (912) 345-67-89"));

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ivHistory).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());

        // The history screen is built from the very intent that the icon started.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, history).setup().get();
        RecyclerView list = SearchActivityTest.laidOut(activity.findViewById(R.id.recyclerView));
        // Two rows, oldest first, in the order of the searches above.
        assertEquals(2, list.getChildCount());
        assertEquals("+7 (921) 000-00-00", ((TextView) list.getChildAt(0).findViewById(R.id.phoneTitle)).getText().toString());
        assertEquals("+7 (912) 345-67-89", ((TextView) list.getChildAt(1).findViewById(R.id.phoneTitle)).getText().toString());

        // Tapping the second row starts a new search carrying that row's number.
        list.getChildAt(1).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("+7 (912) 345-67-89", search.getStringExtra("phone"));
    }

    @Test
    public void numberInHistoryComesBackFromTheCacheWithNoServer() throws Exception {
        List<Object> first = SearchActivityTest.rowsWhenShown(SearchActivityTest.search("+7 (912) 345-67-89"));
        // Keeps the address from checkphone.nomer; the finally block puts it back into all three
        // properties.
        String stub = System.getProperty("checkphone.nomer");
        for (String server : List.of("checkphone.nomer", "checkphone.eduscan", "checkphone.apinomer")) {
            // Nothing is expected to answer on port 9 of the loopback, so any rows shown must come
            // from what the first search cached.
            System.setProperty(server, "http://127.0.0.1:9");
        }
        try {
            // The rows are compared element by element through the models' equals, so the cached
            // rows must match the live ones field for field.
            assertEquals(first, SearchActivityTest.rowsWhenShown(SearchActivityTest.search("+7 (912) 345-67-89")));
        } finally {
            for (String server : List.of("checkphone.nomer", "checkphone.eduscan", "checkphone.apinomer")) {
                System.setProperty(server, stub);
            }
        }
    }
}
