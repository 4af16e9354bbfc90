/*
 * Lists the device's audio folders inside FragmentFolderRoot's child stack and opens a folder's
 * song list when one is picked. Loading needs the read-storage permission: without it the adapter
 * shows a permission footer, and the data is reloaded when the permission is granted, when the
 * footer is used, or when a visibility broadcast arrives. The broadcast receiver is registered in
 * onCreateView and removed in onDestroyView, so it lives exactly as long as the view.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.adapter.AdapterFolders;
import ua.selvevel.ringtone.manager.struct.MediaType;
import ua.selvevel.ringtone.manager.struct.str_content;
import ua.selvevel.ringtone.manager.ui.RecyclerViewFastScroller;
import ua.selvevel.ringtone.manager.util.Media;
import ua.selvevel.ringtone.manager.util.SortFiles;

public class FragmentFolders extends Fragment {

    /**
     * The action and command strings are shared with FragmentFolderRoot, which builds the
     * visibility broadcast from them.
     */
    public static final String ACTION_INTENT_FILTER = "aif_fragmentfolders";
    public static final String ACTION_CMD = "cmd";
    public static final String ACTION_CMD_VISIBLE = "cmd_visible";

    /**
     * The request code ties the prompt sent in getData to the result handled in
     * onRequestPermissionsResult.
     */
    private final int PERMISSIONS_READ_EXTERNAL_STORAGE = 56;

    /**
     * One list instance is created per view and is refilled in place by getData before being
     * passed to the adapter.
     */
    private List<str_content> list;
    private AdapterFolders adapterFolders;
    private BroadcastReceiver commandReceiver;

    public static FragmentFolders newInstance() {
        Bundle args = new Bundle();

        FragmentFolders fragment = new FragmentFolders();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        setHasOptionsMenu(true);

        RecyclerView recyclerView = view.findViewById(R.id.LOCAL_RECYCLER);
        final RecyclerViewFastScroller fastScroller = view.findViewById(R.id.LOCAL_FAST_SCROLLER);

        // Shows the fast scroller only when the items don't all fit on screen. With 30 folders and
        // rows 0 to 9 visible, itemsShown is 10 and 30 > 10, so it shows; with 8 folders all
        // visible at 0 to 7, itemsShown is 8 and it hides.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // The count is checked only when scrolled to the top; at NO_POSITION there are no visible
                // items, so the scroller is hidden.
                if (firstVisibleItemPosition != 0) {
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                        fastScroller.setVisibility(View.GONE);
                    }
                    return;
                }
                int lastVisibleItemPosition = findLastVisibleItemPosition();
                int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                fastScroller.setVisibility(adapterFolders.getItemCount() > itemsShown ?
                        View.VISIBLE : View.GONE);
            }
        };

        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        recyclerView.setLayoutManager(linearLayoutManager);

        list = new ArrayList<>();

        // Clicks are handled in these overrides rather than inside the adapter, since they need
        // the fragment and its parent.
        adapterFolders = new AdapterFolders(getActivity(), list) {

            @Override
            public void onOpen(str_content content) {
                // FRAME_FOLDER belongs to the parent's layout, so the song list is pushed onto the
                // parent's child stack over this fragment, and going back pops it off again.
                if (getActivity() != null && !getActivity().isFinishing() && getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager()
                            .beginTransaction()
                            .replace(R.id.FRAME_FOLDER, FragmentSongs.newInstanceFolder(content.getData()), "f_songs")
                            .addToBackStack("f_songs")
                            .commitAllowingStateLoss();
                }
            }

            // Used by the permission footer to ask for the permission again.
            @Override
            public void onPermission() {
                getData(true);
            }
        };

        recyclerView.setAdapter(adapterFolders);
        // Loads right away; without permission this also sends the first permission request.
        getData(true);

        commandReceiver = new CommandReceiver();
        // Registered on every view creation; the matching unregister is in onDestroyView, so a
        // rebuilt view does not stack up receivers.
        getActivity().registerReceiver(commandReceiver, new IntentFilter(ACTION_INTENT_FILTER));

        return view;
    }

    /**
     * isFirst decides what happens without permission: true sends a request and shows the footer,
     * false returns and leaves the screen as it is. With permission both load the same way.
     */
    private void getData(boolean isFirst) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (isFirst) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_READ_EXTERNAL_STORAGE);
                    adapterFolders.setFooterPermission(true);
                }
                return;
            }

            // Folders are sorted by the ID_NAME comparator before they are shown.
            List<str_content> folders = Media.getLocalDirectories(getContext(), MediaType.TYPE_AUDIO);
            Collections.sort(folders, SortFiles.getComparator(SortFiles.SortParameter.ID_NAME));

            // Cleared before adding, so a reload replaces the contents and never appends
            // duplicates.
            list.clear();
            list.addAll(folders);

            adapterFolders.updateList(list);
            adapterFolders.setFooterPermission(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_READ_EXTERNAL_STORAGE: {
                // Only the entry for READ_EXTERNAL_STORAGE is looked at. The data reloads only if
                // it was granted; a denial returns with the footer still shown.
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            getData(false);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so the call is guarded and the error only printed.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(commandReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * An inner class so it can call the fragment's getData. A null or unknown command is ignored,
     * and any exception while handling one is swallowed.
     */
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String cmd = intent.getStringExtra(ACTION_CMD);

                if (cmd == null) {
                    return;
                }

                switch (cmd) {
                    case ACTION_CMD_VISIBLE: {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getData(true);
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception ignored) {

            }
        }
    }
}
