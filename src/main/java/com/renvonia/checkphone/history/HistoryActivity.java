/*
 * Shows the phone numbers saved under the Hawk key "phones" as a RecyclerView list, and opens
 * SearchActivity for a number when it is tapped. SearchActivity.showResult adds to that key, so
 * every number listed here already has saved results, and SearchActivity rebuilds them from the
 * cache rather than searching again.
 */
package com.renvonia.checkphone.history;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvonia.checkphone.R;
import com.renvonia.checkphone.search.SearchActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        recyclerView = findViewById(R.id.recyclerView);

        getSupportActionBar().setTitle("История поиска");

        setAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed by returning true, and only the home (up) item does
        // anything.
        if (item.getItemId() == android.R.id.home) onBackPressed();

        return true;
    }

    private void setAdapter() {
        // No default is passed here, unlike the Hawk reads in SearchActivity, so before any search
        // has been saved the adapter gets whatever Hawk returns for a missing key.
        ArrayList<String> phones = Hawk.get("phones");

        HistoryListAdapter adapter = new HistoryListAdapter
                (this.getApplicationContext(), R.layout.item_phone_history, phones);
        adapter.historyListAdapterListener = new HistoryListAdapterListener() {
            @Override
            public void itemClicked(@NotNull String phone) {
                // The application context starts the activity, so SearchActivity.startActivity
                // must set FLAG_ACTIVITY_NEW_TASK. Because the number comes from "phones",
                // SearchActivity takes its cache branch.
                SearchActivity.startActivity(getApplicationContext(), phone);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }
}
