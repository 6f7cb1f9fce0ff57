/*
 * Runs the search screen under Robolectric against the servers named by the checkphone system
 * properties. search() starts it as the app does, rowsWhenShown() waits on the paused looper until
 * the adapter is set and returns its rows, and laidOut() and text() read the rows' views. The
 * tests cover row order per source, the Hawk cache and history, error and timeout text, numbers
 * with nothing found, and row reuse. A test that points a property elsewhere restores it in
 * finally, so later tests reach the usual servers.
 */
package com.renvonia.checkphone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.orhanobut.hawk.Hawk;
import com.renvonia.checkphone.Idle;
import com.renvonia.checkphone.R;
import com.renvonia.checkphone.ViewExtKt;
import com.renvonia.checkphone.search.models.AvitoModel;
import com.renvonia.checkphone.search.models.BasicModel;
import com.renvonia.checkphone.search.models.InstagramModel;
import com.renvonia.checkphone.search.models.NumbusterResponse;
import com.renvonia.checkphone.search.models.OperatorModel;
import com.renvonia.checkphone.search.models.VkModel;
import com.renvonia.checkphone.view.InformationListAdapter;
import com.renvonia.checkphone.view.ItemInformationView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Starts the search screen as the main screen does, after Hawk is set up as it does it. */
    public static SearchActivity search(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised here because the screen reads and writes its cache and history through Hawk.
        Hawk.init(app).build();
        // Under Robolectric this call only records an intent; the intent is taken back and used to
        // build the activity, so it carries the same extras the app's helper puts.
        SearchActivity.startActivity(app, phone);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    public static List<Object> rowsWhenShown(SearchActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is only set once results are ready, so its presence marks the end of the
        // search.
        Idle.until(() -> list.getAdapter() != null);
        return ((InformationListAdapter) list.getAdapter()).getFilteredData();
    }

    /**
     * Maps rows to their classes, so one assertion can compare the order of sections.
     */
    static List<Class<?>> types(List<Object> rows) {
        List<Class<?>> types = new ArrayList<>();
        for (Object row : rows) {
            types.add(row.getClass());
        }
        return types;
    }

    /** Lays the list out tall enough for every row, so each row has its view. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Exact specs force a 1080 by 5000 pixel size whatever the parent, which leaves room for
        // all six rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    static String text(RecyclerView list, int row, int id) {
        // Assumes the row has a holder; without laidOut first the lookup returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberShowsEverySectionAndGoesIntoHistory() throws Exception {
        String phone = "+7 (912) 345-67-89";
        SearchActivity activity = search(phone);
        List<Object> rows = rowsWhenShown(activity);

        // One row per source, in a fixed order: basic, operator, numbuster, vk, instagram, avito.
        assertEquals(List.of(BasicModel.class, OperatorModel.class, NumbusterResponse.class,
                VkModel.class, InstagramModel.class, AvitoModel.class), types(rows));
        // The operator row sits second, right after the basic row.
        assertEquals(new OperatorModel("МегаФон", "Свердловская область"), rows.get(1));
        assertEquals("Иван Петров", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar))
                .getTitle().toString());
        // Once results are in, the app bar shows and the progress layout hides.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.appbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressLayout).getVisibility());

        // History keeps formatted numbers under "phones", and each source's list is stored under
        // the number followed by the source name.
        assertEquals(List.of(phone), Hawk.get("phones"));
        assertEquals(1, ((List<?>) Hawk.get(phone + "vk")).size());
        AvitoModel avito = ((List<AvitoModel>) Hawk.get(phone + "avito")).get(0);
        assertEquals(avito.getImages(), avito.getImage());
    }

    @Test
    public void cookieOnlyNumberIsFoundThroughTheSecondRequest() throws Exception {
        // This number is found only through the second request, yet its rows begin with basic and
        // then operator, as a direct hit's do.
        List<Object> rows = rowsWhenShown(search("+7 (903) 555-01-01"));

        assertEquals(new BasicModel("Ольга Смирнова"), rows.get(0));
        assertEquals(new OperatorModel("Билайн", "Москва"), rows.get(1));
    }

    @Test
    public void unknownNumberShowsItsOperatorOrClosesTheScreen() throws Exception {
        List<Object> rows = rowsWhenShown(search("+7 (921) 000-00-00"));
        // With no source answering, the operator line is the only row.
        assertEquals(List.of(new OperatorModel("МТС", "Санкт-Петербург")), rows);

        // A number with neither results nor an operator closes the screen instead of showing an
        // empty list.
        SearchActivity nothing = search("+7 (000) 111-22-33");
        Idle.until(nothing::isFinishing);
    }

    @Test
    public void failingRequestShowsItsErrorText() throws Exception {
        String stub = System.getProperty("checkphone.eduscan");
        // Port 9 on the loopback is expected to refuse the connection, so the request fails at
        // once and the exception's name appears in the text.
        System.setProperty("checkphone.eduscan", "http://127.0.0.1:9");
        try {
            TextView text = search("+7 (000) 111-22-33").findViewById(R.id.text);
            Idle.until(() -> text.getText().toString().contains("ConnectException"));
        } finally {
            System.setProperty("checkphone.eduscan", stub);
        }
    }

    @Test
    public void rowsShowTheirSourcesAndAVkTapOpensItsLink() throws Exception {
        SearchActivity activity = search("+7 (912) 345-67-89");
        rowsWhenShown(activity);
        // The list is laid out after the rows arrive, so that each position has a holder.
        RecyclerView list = laidOut(activity.findViewById(R.id.recyclerView));

        // Given the row order checked above, row 2 is the numbuster section and row 5 the avito
        // one.
        assertEquals("Иван работа", text(list, 2, R.id.description_view));
        assertEquals("Велосипед 15000 руб", text(list, 5, R.id.title_view));
        // Row 3 is the vk row; clicking it starts a view intent with that row's link.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://vk.com/id1", view.getDataString());
    }

    @Test
    public void sourceWithNoListOrAnotherShapeIsLeftOut() throws Exception {
        // This number's other sources answer with no list or with an unexpected shape, so those
        // sections are dropped instead of failing the search.
        List<Object> rows = rowsWhenShown(search("+7 (921) 765-43-21"));

        assertEquals(List.of(new BasicModel("Пётр Сидоров"), new OperatorModel("МТС", "Санкт-Петербург")), rows);
    }

    @Test
    public void requestsToAServerThatNeverAnswersEndAfterFifteenSeconds() throws Exception {
        String stub = System.getProperty("checkphone.nomer");
        // Port 0 takes any free port, the backlog of 2 fits the two requests expected, and the
        // socket timeout keeps accept from blocking forever.
        try (ServerSocket silent = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(20_000);
            System.setProperty("checkphone.nomer", "http://127.0.0.1:" + silent.getLocalPort());
            // Both the page server and the operator server point at the silent socket, so both
            // requests hang.
            System.setProperty("checkphone.eduscan", "http://127.0.0.1:" + silent.getLocalPort());
            TextView text = search("+7 (912) 345-67-89").findViewById(R.id.text);

            // The page and the operator requests each close their connection when they give up.
            for (Socket request : List.of(silent.accept(), silent.accept())) {
                // Reading until -1 waits for the client to close its end; the 20-second limits
                // leave room beyond the 15-second timeout the test name states.
                request.setSoTimeout(20_000);
                while (request.getInputStream().read() != -1) {
                }
            }
            // Only after both requests have given up does the timeout's exception name reach the
            // text.
            Idle.until(() -> text.getText().toString().contains("SocketTimeoutException"));
        } finally {
            System.setProperty("checkphone.nomer", stub);
            System.setProperty("checkphone.eduscan", stub);
        }
    }

    @Test
    public void reusedRowShowsNoEarlierPhoto() {
        // The row view is inflated on its own, without a list, so the same view can be filled
        // again and again, as recycling would fill it.
        ItemInformationView row = ViewExtKt.makeView(RuntimeEnvironment.getApplication(), R.layout.item_information);
        ImageView photo = row.findViewById(R.id.photo_view);
        VkModel withPhoto = new VkModel("1", "Иван Петров", "https://vk.com/id1",
                "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPwKV2MFTEMLQkAsQZZAdmmDzgAAAAASUVORK5CYII=");

        // Each pair fills the row first with a photo and then with a model that has none, so the
        // earlier drawable must be cleared each time.
        row.populate(withPhoto);
        row.populate(new InstagramModel("Ivan", "ivan.petrov", "https://instagram.com/ivan.petrov"));
        assertNull(photo.getDrawable());

        row.populate(withPhoto);
        // A vk model whose photo is null must also clear the previous photo.
        row.populate(new VkModel("2", "Пётр Сидоров", "https://vk.com/id2", null));
        assertNull(photo.getDrawable());

        row.populate(withPhoto);
        // An avito model whose images and image are both null must clear the previous photo too.
        row.populate(new AvitoModel("Велосипед", "15000", null, "https://avito.ru/items/1", null, null));
        assertNull(photo.getDrawable());
    }
}
