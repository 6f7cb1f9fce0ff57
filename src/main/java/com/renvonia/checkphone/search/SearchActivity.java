/*
 * Looks up one phone number and shows what was found as a single list, caching the results per
 * number in Hawk. If onCreate finds the number in the "phones" list, it rebuilds the lists from
 * Hawk keys made of the number plus a suffix. Otherwise it starts two lookups. One fills
 * operatorList. The other extracts an id from a page, first with a plain request, then an
 * authenticated one, then an Ion fetch. That id drives a Socket.IO "search" request, and
 * handleJson sorts the "result" messages into per-source lists until typesList is empty.
 * showResult then saves and displays them. The lists are fields shared between the network
 * callbacks, showResult and showError, and onDestroy closes the socket.
 */
package com.renvonia.checkphone.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvonia.checkphone.R;
import com.renvonia.checkphone.ViewExtKt;
import com.renvonia.checkphone.api.CheckOperatorObject;
import com.renvonia.checkphone.api.CheckPhoneObject;
import com.renvonia.checkphone.api.GetOperatorByPhoneCommand;
import com.renvonia.checkphone.api.GetPageByPhoneCommand;
import com.renvonia.checkphone.search.models.AvitoModel;
import com.renvonia.checkphone.search.models.AvitoResponse;
import com.renvonia.checkphone.search.models.BasicModel;
import com.renvonia.checkphone.search.models.BasicResponse;
import com.renvonia.checkphone.search.models.InfoType;
import com.renvonia.checkphone.search.models.InstagramModel;
import com.renvonia.checkphone.search.models.InstagramResponse;
import com.renvonia.checkphone.search.models.NumbusterModel;
import com.renvonia.checkphone.search.models.NumbusterResponse;
import com.renvonia.checkphone.search.models.OperatorModel;
import com.renvonia.checkphone.search.models.VkModel;
import com.renvonia.checkphone.search.models.VkResponse;
import com.renvonia.checkphone.view.InformationListAdapter;
import com.renvonia.checkphone.view.ListAdapterListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    private TextView textView;
    private ImageView photo;
    private View progressLayout, appBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ProgressBar progressBar;

    /**
     * The number exactly as the caller passed it. It is the cache key prefix, the entry stored in
     * "phones" and the toolbar title. Requests use the normalized formatPhone instead.
     */
    private String phone;

    // The connection that searchById opens; onDestroy closes it.
    private Socket socket;

    private int CACHE_SIZE = 20 * 1024 * 1024; // 20 MiB
    private int CACHE_FILE_COUNT = 100;
    private int MEMORY_CACHE_SIZE = 5 * 1024 * 1024; // 5 MiB

    private InformationListAdapter adapter = null;
    /**
     * The source types still awaited from the socket. showResult runs once this becomes empty.
     */
    private ArrayList<InfoType> typesList = new ArrayList<>();
    private int transportCount;
    private ArrayList<VkModel> vkList = new ArrayList<>();
    private ArrayList<AvitoModel> avitoList = new ArrayList<>();
    private ArrayList<InstagramModel> instagramList = new ArrayList<>();
    private ArrayList<BasicModel> basicList = new ArrayList<>();
    /**
     * Holds whole NumbusterResponse objects rather than NumbusterModel items, because handleJson
     * adds the response itself.
     */
    private ArrayList<NumbusterResponse> numbusterList = new ArrayList<>();
    private ArrayList<OperatorModel> operatorList = new ArrayList<>();

    public static void startActivity
            (@NonNull Context context, String phone){
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("phone", phone);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context
        // HistoryActivity uses, start this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        phone = getIntent().getStringExtra("phone");

        textView = findViewById(R.id.text);
        progressBar = findViewById(R.id.progressbar);
        progressLayout = findViewById(R.id.progressLayout);
        appBar = findViewById(R.id.appbar);
        recyclerView = findViewById(R.id.recyclerView);
        photo = findViewById(R.id.photo);
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        // Normalizes the number for the lookup services. For example, "+7 (912) 345-67-89" loses
        // its dashes, then its parentheses, then has "+7" turned into "8" and its spaces removed,
        // giving "89123456789".
        final String formatPhone = phone
                .replaceAll("-", "")
                .replace("(", "")
                .replace(")", "")
                .replace("+7", "8")
                .replaceAll(" ", "");

        collapsingToolbar.setTitle(phone);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The progress layout stays visible until showResult hides it and shows the app bar.
        ViewExtKt.makeVisible(progressLayout);

        ArrayList<String> phones = Hawk.get("phones", new ArrayList<String>());
        // The number appears in "phones" only after showResult has saved its lists, so membership
        // here means cached data exists.
        if(phones.contains(phone)) {
            getNumberInfoFromCache();
        } else {
            // The two lookups run independently. operatorList is filled only by
            // determineOperatorByPhone and is not cleared by searchById, so the operator result
            // survives into showResult or showError.
            searchByPhone(formatPhone);
            determineOperatorByPhone(formatPhone);
        }
    }

    /**
     * Appends each saved list whose key exists, so sources that were never stored stay empty.
     * showResult will not save again, because the number is already in "phones".
     */
    private void getNumberInfoFromCache()
    {
        if (Hawk.contains(phone + "basic")) {
            ArrayList<BasicModel> list = Hawk.get(phone + "basic");
            basicList.addAll(list);
        }

        if (Hawk.contains(phone + "operator")) {
            ArrayList<OperatorModel> list = Hawk.get(phone + "operator");
            operatorList.addAll(list);
        }

        if (Hawk.contains(phone + "numbuster")) {
            ArrayList<NumbusterResponse> list = Hawk.get(phone + "numbuster");
            numbusterList.addAll(list);
        }

        if (Hawk.contains(phone + "vk")) {
            ArrayList<VkModel> list = Hawk.get(phone + "vk");
            vkList.addAll(list);
        }

        if (Hawk.contains(phone + "instagram")) {
            ArrayList<InstagramModel> list = Hawk.get(phone + "instagram");
            instagramList.addAll(list);
        }

        if (Hawk.contains(phone + "avito")) {
            ArrayList<AvitoModel> list = Hawk.get(phone + "avito");
            avitoList.addAll(list);
        }

        showResult();
    }

    private void determineOperatorByPhone(final String phone)
    {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        GetOperatorByPhoneCommand getOperatorByPhoneCommand = new GetOperatorByPhoneCommand(
                CheckOperatorObject.getService(getApplicationContext()));
        getOperatorByPhoneCommand.setPhone(phone);

        DisposableObserver<String> disposable = getOperatorByPhoneCommand.execute()
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String data) {
                        // An operator with an empty region counts as no result, so operatorList
                        // stays empty. showError then has nothing to show and leaves the screen.
                        OperatorModel operatorModel = ViewExtKt.getOperator(data);

                        // Clearing first means operatorList holds at most one model, even if
                        // onNext fires more than once.
                        operatorList.clear();

                        if (!operatorModel.getRegion().isEmpty()) {
                            operatorList.add(operatorModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only shown as text; the progress layout stays up.
                        textView.setText(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        compositeDisposable.add(disposable);
    }

    private void searchByPhone(String phone)
    {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        GetPageByPhoneCommand getPageByPhoneCommand = new GetPageByPhoneCommand(
                CheckPhoneObject.getService(getApplicationContext()));
        getPageByPhoneCommand.setPhone(phone);

        DisposableObserver<String> disposable = getPageByPhoneCommand.execute()
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String data) {
                        // An empty id means the plain page request found nothing, so the next step
                        // is the authenticated request.
                        String id = ViewExtKt.getId(data);

                        if(id.isEmpty()) {
                            searchByPhoneAuth(phone);
                        } else {
                            searchById(Integer.valueOf(id));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        textView.setText(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        compositeDisposable.add(disposable);
    }

    private void searchByPhoneAuth(final String phone)
    {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        GetPageByPhoneCommand getPageByPhoneCommand = new GetPageByPhoneCommand(
                CheckPhoneObject.getService(getApplicationContext()));
        getPageByPhoneCommand.setPhone(phone);
        // Second attempt, with auth. An empty id here falls through to the Ion fetch, the last
        // fallback.
        getPageByPhoneCommand.setAuth(true);

        DisposableObserver<String> disposable = getPageByPhoneCommand.execute()
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String data) {
                        String id = ViewExtKt.getId(data);

                        if(id.isEmpty()) {
                            searchByPhoneIon(phone);
                        } else {
                            searchById(Integer.valueOf(id));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        textView.setText(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        compositeDisposable.add(disposable);
    }

    private void searchByPhoneIon(String phone)
    {
        // A system property can override the base URL, and the default is used otherwise. The
        // normalized number becomes the final path segment.
        String url = System.getProperty("checkphone.nomer", "https://nomer.io") + "/" + phone;
        Ion.with(getApplicationContext())
                .load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        // The same id extraction as the two earlier attempts. An empty id ends in
                        // showError, which shows the operator result if there is one and otherwise
                        // leaves the screen.
                        String id = ViewExtKt.getId(result);

                        if(id.isEmpty()) {
                            showError();
                        } else {
                            searchById(Integer.valueOf(id));
                        }
                    }
                });
    }

    private void searchById(final Integer id) {

        // The per-source lists are emptied so a repeated search does not keep stale entries.
        // operatorList is left alone because it comes from the separate operator lookup.
        vkList.clear();
        avitoList.clear();
        instagramList.clear();
        basicList.clear();
        numbusterList.clear();
        // The four types the screen waits for. The "numbuster" type is not among them, so it never
        // delays showResult.
        typesList = new ArrayList<>(Arrays.asList(InfoType.BASIC
                , InfoType.VK
                , InfoType.INSTAGRAM
                , InfoType.AVITO));
        // transportCount counts EVENT_TRANSPORT events for this socket and drives the
        // transportNumber == 2 check below.
        transportCount = 0;

        IO.Options options = new IO.Options();
        // Polling is listed first, so the engine opens a polling transport and then the websocket.
        // That order is what makes the transport counter below meaningful.
        options.transports = new String[]{"polling", "websocket"};
        options.path = "/socket.io";
        // Connection timeout in milliseconds.
        options.timeout = 15000;

        try {
            // IO.socket throws on a malformed URL, and the catch at the end routes that to
            // showError.
            socket = IO.socket(System.getProperty("checkphone.apinomer", "https://apinomer.com"), options);
            socket.io().on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    final Transport transport = (Transport) args[0];
                    transportCount++;
                    // transportNumber keeps this transport's number, because transportCount keeps
                    // changing as later transports appear.
                    final int transportNumber = transportCount;
                    // the search request is sent once the second transport is opened
                    if (transportNumber == 2) {
                        try {
                            JSONObject jsonObject = new JSONObject()
                                    .put("id", id)
                                    .put("is_cache", 0);
                            // The request asks for id with is_cache set to 0. Any failure to build
                            // or send it is swallowed, so the screen would simply keep waiting.
                            socket.emit("search", jsonObject);
                       } catch (Exception e){ }
                    }

                    transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            @SuppressWarnings("unchecked")
                            Map<String, List<String>> headers =
                                    (Map<String, List<String>>) args[0];
                            // modify request headers
                            headers.put("user-agent", Arrays.asList(ViewExtKt.getDefaultUserAgent()));
                        }
                    });
                    // The response headers are read into a local variable and nothing is done with
                    // them.
                    transport.on(Transport.EVENT_RESPONSE_HEADERS, new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            @SuppressWarnings("unchecked")
                            // access response headers
                            Map<String, List<String>> headers =
                                    (Map<String, List<String>>) args[0];

                        }
                    });
                }
            });
            socket.connect();

            socket.on("result",
                    new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            // Socket.IO listeners run off the main thread. handleJson changes the
                            // lists here, but showResult touches views, so it is posted with
                            // runOnUiThread.
                            JSONObject data = (JSONObject) args[0];

                            handleJson(data);
                            // Once all four awaited types have arrived, every later "result"
                            // message also reaches this branch and calls showResult again, which
                            // rebuilds the adapter. Saving happens only on the first call, because
                            // by then the number is in "phones".
                            if (typesList.isEmpty()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResult();
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e){
            // Any exception while setting up the socket falls back to showError.
            showError();
        }
    }

    private void showResult()
    {
        // The layout is requested again 400 ms after the app bar is made visible and the title may
        // have changed.
        collapsingToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                collapsingToolbar.requestLayout();
            }
        }, 400);

        progressLayout.setVisibility(View.GONE);
        appBar.setVisibility(View.VISIBLE);

        // Results are saved only the first time a number is shown, so opening a number from the
        // cache does not rewrite its entries.
        ArrayList<String> phones = Hawk.get("phones", new ArrayList<String>());
        if(!(phones.contains(phone))) {
            phones.add(phone);
            Hawk.put("phones", phones);

            // handleJson assigns parsed lists directly, so a list can be null when a response
            // lacked its elements. That is why each list is checked before use.
            if (basicList != null) Hawk.put(phone + "basic", basicList);
            if (operatorList != null) Hawk.put(phone + "operator", operatorList);
            if (numbusterList != null) Hawk.put(phone + "numbuster", numbusterList);
            if (vkList != null) Hawk.put(phone + "vk", vkList);
            if (instagramList != null) Hawk.put(phone + "instagram", instagramList);
            if (avitoList != null) {
                for (int i = 0; i < avitoList.size(); i++) {
                    // Each AvitoModel's images are copied into its image field before the list is
                    // stored.
                    avitoList.get(i).setImage(avitoList.get(i).getImages());
                }
            }
            Hawk.put(phone + "avito", avitoList);
        }

        // The merge order here sets the display order: basic, operator, numbuster, vk, instagram,
        // then avito.
        ArrayList<Object> list = new ArrayList<>();

        if (basicList != null) list.addAll(basicList);
        if (operatorList != null) list.addAll(operatorList);
        if (numbusterList != null) list.addAll(numbusterList);
        if (vkList != null) list.addAll(vkList);
        if (instagramList != null) list.addAll(instagramList);
        if (avitoList != null) list.addAll(avitoList);

        adapter = new InformationListAdapter
                (this.getApplicationContext(), R.layout.item_information, list);
        adapter.listAdapterListener = new ListAdapterListener() {
            @Override
            public void itemClicked(@NotNull Object object) {
                // Clicks go to handleItemClicked, which opens links only for the three types it
                // knows.
                handleItemClicked(object);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        if (vkList != null && !vkList.isEmpty()) {
            // Each VkModel with a photo or name overwrites the header, so the last one in the list
            // wins.
            for (VkModel vkModel : vkList) {
                if (vkModel.getPhoto() != null) {
                    String photoStr = vkModel.getPhoto();
                    // A photo string containing "http" is loaded as a URL through Glide. Any other
                    // string is decoded as Base64 image data into a bitmap.
                    if (photoStr.contains("http")) {
                        Glide.with(getApplicationContext())
                                .load(photoStr)
                                .centerCrop()
                                .placeholder(R.drawable.placeholder_search)
                                .error(R.drawable.placeholder_search)
                                .into(photo);
                    } else {
                        byte[] imageAsBytes = Base64.decode(photoStr, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory
                                .decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        photo.setImageBitmap(bitmap);
                    }
                }
                if (vkModel.getName() != null) collapsingToolbar.setTitle(vkModel.getName());
            }
        }

    }

    private void handleItemClicked(Object object)
    {
        // Only VkModel, InstagramModel and AvitoModel items open a link, each through an
        // ACTION_VIEW intent. Clicks on any other item type are ignored.
        if (object instanceof VkModel) {

            String link = ((VkModel) object).getLink();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        } else if (object instanceof InstagramModel) {

            String link = ((InstagramModel) object).getLink();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        } else if (object instanceof AvitoModel) {

            String link = ((AvitoModel) object).getUrl();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        }
    }

    private void showError()
    {
        // With an operator result, the screen shows a partial result, which also saves the number
        // and its lists to the cache. Without one, it leaves the screen.
        if(!operatorList.isEmpty()){
            showResult();
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home)
        {
            this.onBackPressed();
            return true;
        }
        // Items other than home get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The socket is null when the cache path was taken or the search never reached searchById.
        if (socket != null) socket.disconnect();
        super.onDestroy();
    }

    /**
     * Each message carries one "type". A known type removes that type from typesList and replaces
     * its list. Unknown types change nothing, and a message that fails to parse leaves its list as
     * it was, because the exception is swallowed.
     */
    private void handleJson(JSONObject data)
    {
        try {

            // A message without "type" is ignored.
            if (data.has("type")) {
                if (data.getString("type").equals("vk_2012")) {
                    typesList.remove(InfoType.VK);
                    vkList = handleVkJson(data);
                } else if (data.getString("type").equals("instagram")) {
                    typesList.remove(InfoType.INSTAGRAM);
                    instagramList = handleInstagramJson(data);
                } else if (data.getString("type").equals("avito")) {
                    typesList.remove(InfoType.AVITO);
                    avitoList = handleAvitoJson(data);
                } else if (data.getString("type").equals("basic")) {
                    typesList.remove(InfoType.BASIC);
                    basicList = handleBasicJson(data);
                } else if (data.getString("type").equals("numbuster")) {
                    // Each numbuster message replaces the whole list. The response object is added
                    // once for every element with a non-empty name, so a response with three named
                    // elements appears three times in the list.
                    numbusterList = new ArrayList<>();
                    NumbusterResponse numbuster = handleNumbusterJson(data);
                    if (numbuster.getElements() != null && !numbuster.getElements().isEmpty()) {
                        for (NumbusterModel numbusterModel : numbuster.getElements()) {
                            if (numbusterModel.getName() != null && !numbusterModel.getName().isEmpty()) {
                                numbusterList.add(numbuster);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    private ArrayList<VkModel> handleVkJson(JSONObject data)
    {
        // The whole message is serialized back to text and parsed by Gson into the response class.
        // Its elements list is returned as-is and may be null.
        return new Gson().fromJson(data.toString(), VkResponse.class).getElements();
    }

    private ArrayList<InstagramModel> handleInstagramJson(JSONObject data)
    {
        return new Gson().fromJson(data.toString(), InstagramResponse.class).getElements();
    }

    private ArrayList<AvitoModel> handleAvitoJson(JSONObject data)
    {
        return new Gson().fromJson(data.toString(), AvitoResponse.class).getElements();
    }

    private ArrayList<BasicModel> handleBasicJson(JSONObject data)
    {
        return new Gson().fromJson(data.toString(), BasicResponse.class).getElements();
    }

    private NumbusterResponse handleNumbusterJson(JSONObject data)
    {
        // Returns the whole response rather than its elements, because numbusterList stores
        // responses.
        return new Gson().fromJson(data.toString(), NumbusterResponse.class);
    }
}
