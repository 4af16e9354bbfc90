/*
 * Shows a list of apps fetched through AsyncGetApps, leaving out this app's own store entry, and
 * opens an app's store URL when it is tapped, logging that tap. If the fetch fails or its response
 * code isn't 0, it opens the publisher's store page and pops itself off the back stack. It clears
 * the toolbar subtitle, sets its own title and shows an empty options menu.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.adapter.AdapterApps;
import ua.selvevel.ringtone.manager.async.AsyncGetApps;
import ua.selvevel.ringtone.manager.struct.str_api_apps;
import ua.selvevel.ringtone.manager.struct.str_struct_app;
import ua.selvevel.ringtone.manager.util.Logs;

public class FragmentOurApps extends Fragment {

    private AdapterApps adapterApps;

    public static FragmentOurApps newInstance() {
        Bundle args = new Bundle();

        FragmentOurApps fragment = new FragmentOurApps();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_our_apps, container, false);
        ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        getActivity().setTitle(R.string.menu_our_apps);
        setHasOptionsMenu(true);

        RecyclerView recyclerView = view.findViewById(R.id.APPS_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter starts with a null list and a loading state set in onPreExecute; the real
        // list comes from updateList once the result arrives.
        adapterApps = new AdapterApps(getActivity(), null) {

            @Override
            public void onOpen(str_struct_app app) {
                if (getActivity() != null && !getActivity().isFinishing()) {

                    try {
                        // Any failure to start the viewer is swallowed; since logging comes after
                        // the start, a tap is logged only when the URL opened.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));

                        Logs.logAppGooglePlay(getActivity(), ((AppRingtones) getActivity().getApplication()).getMixpanel(), app);
                    } catch (Exception ignored) {

                    }
                }
            }
        };

        recyclerView.setAdapter(adapterApps);

        getApps();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing without inflating leaves the toolbar with no menu items on this screen.
        menu.clear();
    }

    private void getApps() {

        new AsyncGetApps(getActivity()) {

            @Override
            public void onPreExecute() {
                adapterApps.setLoading(true);
            }

            @Override
            public void onPostExecute(str_api_apps result) {
                // The result can come back after the activity is gone, so it is dropped then,
                // before any getString or startActivity calls.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A null result and a nonzero response code both take the failure path below.
                if (result != null && result.getResponse() == 0) {
                    List<str_struct_app> list = new ArrayList<>();

                    // Skip this app itself from the list
                    for (int i = 0; i < result.getApps().size(); i++) {
                        // An entry is dropped only when its URL exactly equals the store web
                        // prefix joined with this package name; any other form of the same link
                        // stays in the list.
                        if (!result.getApps().get(i).getUrl().equals(getString(R.string.google_play_web_app) + getActivity().getPackageName())) {
                            list.add(result.getApps().get(i));
                        }
                    }

                    // Loading is switched off before the list is set, so the adapter goes from its
                    // loading state straight to the filtered apps.
                    adapterApps.setLoading(false);
                    adapterApps.updateList(list);
                } else {
                    // Tries the store app's scheme first and falls back to the web URL when no
                    // activity can handle it; the fallback start has no catch of its own. The back
                    // stack is then popped, so this screen closes either way.
                    String publisher = getString(R.string.google_play_published);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_market) + publisher)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_web) + publisher)));
                    }
                    ((ActivityMain) getActivity()).fragmentPopBackStack();
                }
            }
        };
    }
}
