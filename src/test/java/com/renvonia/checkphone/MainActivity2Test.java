package com.renvonia.checkphone;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void resultsForTheTypedNumberAreAppendedAsTheyCome() throws Exception {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ((EditText) activity.findViewById(R.id.phonenumber)).setText("89123456789");
        activity.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar).getVisibility());

        TextView text = activity.findViewById(R.id.text);
        Idle.until(() -> text.getText().toString().contains("\"type\":\"avito\""));
        String shown = text.getText().toString();
        for (String type : new String[]{"numbuster", "basic", "vk_2012", "instagram"}) {
            assertEquals(type, true, shown.contains("\"type\":\"" + type + "\""));
        }
        assertEquals(true, shown.contains("Иван Петров"));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }
}
