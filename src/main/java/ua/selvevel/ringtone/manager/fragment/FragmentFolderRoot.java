/*
 * Hosts the folder tab as a container whose own child fragment stack starts with the folder list
 * and later gets song lists pushed over it. It adds the record menu action, and each time the tab
 * becomes visible it sends a broadcast so the folder list reloads its data.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;

public class FragmentFolderRoot extends Fragment {

    /**
     * Set once the view exists; setUserVisibleHint can run before onCreateView, and the check
     * stops a broadcast before any folder list is there to receive it.
     */
    private boolean isLoad = false;

    public static FragmentFolderRoot newInstance() {
        Bundle args = new Bundle();

        FragmentFolderRoot fragment = new FragmentFolderRoot();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        setHasOptionsMenu(true);

        // The folder list is always the first entry in the child back stack, so popping from a
        // song list returns to it. A view made again keeps the child stack it already has.
        if (getChildFragmentManager().findFragmentByTag("f_folder") == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FRAME_FOLDER, FragmentFolders.newInstance(), "f_folder")
                    .addToBackStack("f_folder")
                    .commitAllowingStateLoss();
        }

        isLoad = true;
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items other fragments have added, so only this fragment's menu
        // shows while it is the options owner.
        menu.clear();
        inflater.inflate(R.menu.menu_main_folder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.ACTION_RECORD) {
            ((ActivityMain) getActivity()).recordActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The broadcast is caught by FragmentFolders.CommandReceiver, which calls getData(true),
        // asking for permission again if it is still missing.
        if (isVisibleToUser && isLoad && getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(FragmentFolders.ACTION_INTENT_FILTER);
            intent.putExtra(FragmentFolders.ACTION_CMD, FragmentFolders.ACTION_CMD_VISIBLE);
            getActivity().sendBroadcast(intent);
        }
    }
}
