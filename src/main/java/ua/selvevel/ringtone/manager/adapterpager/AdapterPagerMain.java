/*
 * Backs the main screen's three tabs. The tab count comes from the titles array, and getItem maps
 * positions to fragments in the same order: folders first, songs second, contacts third. Titles
 * are read from the context once, when the adapter is built.
 */
package ua.selvevel.ringtone.manager.adapterpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.fragment.FragmentContacts;
import ua.selvevel.ringtone.manager.fragment.FragmentFolderRoot;
import ua.selvevel.ringtone.manager.fragment.FragmentSongs;

/**
 * The main tabs: Folders, Songs, Contacts. The pages still get setUserVisibleHint calls, which
 * FragmentFolderRoot uses to reload its folders.
 */
public class AdapterPagerMain extends FragmentPagerAdapter {

    private final String[] titles;

    public AdapterPagerMain(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The order here must match the positions in getItem.
        titles = new String[]{context.getString(R.string.tab_folders),
                context.getString(R.string.tab_songs),
                context.getString(R.string.tab_contacts)};
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 1, and any position not listed, gives the songs list.
        switch (position) {
            case 0:
                return FragmentFolderRoot.newInstance();
            case 2:
                return FragmentContacts.newInstance();
            default:
                return FragmentSongs.newInstance(FragmentSongs.TYPE_SONGS);
        }
    }

    @Override
    public int getCount() {
        // Three, the length of the titles array.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check; the position must be below getCount.
        return titles[position];
    }
}
