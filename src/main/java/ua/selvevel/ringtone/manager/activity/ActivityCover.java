/*
 * Opens a cover search seeded with the "p_search" extra and runs it right away; the user can
 * search again by submitting new text. Each search first clears the list to a loading row, asks
 * Api on a worker thread, and then posts the answer back to the UI thread. Tapping a row logs the
 * pick, returns the cover's artwork URL and closes the screen.
 */
package ua.selvevel.ringtone.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.adapter.AdapterCover;
import ua.selvevel.ringtone.manager.struct.str_api_cover;
import ua.selvevel.ringtone.manager.struct.str_api_covers;
import ua.selvevel.ringtone.manager.util.Api;
import ua.selvevel.ringtone.manager.util.Logs;

/**
 * Searches album covers for the text passed in "p_search" and returns the picked cover's large
 * artwork URL as "COVER_URL".
 */
public class ActivityCover extends AppCompatActivity {

    private AdapterCover adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        // The event goes to the single Mixpanel instance kept by the application object.
        Logs.coverOpen(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityCover");

        String query = getIntent().getStringExtra("p_search");

        // The anonymous subclass supplies onOpen; the list starts empty, and search fills it.
        adapter = new AdapterCover(new ArrayList<>()) {
            @Override
            public void onOpen(str_api_cover item) {
                Logs.coverDone(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityCover");
                // The caller reads the URL from the "COVER_URL" extra of the RESULT_OK data.
                setResult(RESULT_OK, new Intent().putExtra("COVER_URL", item.getArtworkUrl()));
                finish();
            }
        };
        RecyclerView recyclerView = findViewById(R.id.COVER_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.COVER_SEARCH);
        // Passing false fills the box without firing onQueryTextSubmit, so the first search is
        // started directly at the end of onCreate instead.
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                searchView.clearFocus();
                search(text);
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default search action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Typing alone starts no search; only a submit does.
                return false;
            }
        });

        search(query);
    }

    /**
     * Shows the loading row, asks the search service on a worker thread and lists the answer;
     * no answer at all shows the connection error.
     */
    private void search(String query) {
        // An empty list with the loading flag drops the old results while the new answer is
        // awaited.
        adapter.updateList(new ArrayList<>(), true);
        new Thread(() -> {
            str_api_covers covers = new Api(getApplicationContext()).searchCover(query);
            runOnUiThread(() -> {
                // The answer can arrive after the user has left; views are not touched then.
                if (isFinishing()) {
                    return;
                }
                // A null answer removes the loading row and leaves the list empty.
                if (covers == null) {
                    adapter.setLoading(false);
                    Toast.makeText(getApplicationContext(), R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
                } else {
                    adapter.updateList(covers.getResults(), false);
                }
            });
        }).start();
    }
}
