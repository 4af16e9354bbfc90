/*
 * Backs the tag editor's pager with a fixed three pages. getItem and getPageTitle use the same
 * position order, so each page keeps its title. Position 2, and any position not listed, goes to
 * the lyrics page.
 */
package ua.selvevel.ringtone.manager.adapterpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.fragment.FragmentEditAlbum;
import ua.selvevel.ringtone.manager.fragment.FragmentEditLyrics;
import ua.selvevel.ringtone.manager.fragment.FragmentEditTrack;

/**
 * The three pages of the tag editor: track, album and lyrics.
 */
public class AdapterPagerTags extends FragmentPagerAdapter {

    /**
     * Titles are resolved from this context each time getPageTitle is called.
     */
    private final Context context;

    public AdapterPagerTags(FragmentManager fm, Context context) {
        // The one-argument FragmentPagerAdapter constructor uses the user-visible-hint behavior.
        super(fm);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FragmentEditTrack.newInstance();
            case 1:
                return FragmentEditAlbum.newInstance();
            default:
                return FragmentEditLyrics.newInstance();
        }
    }

    @Override
    public int getCount() {
        // The fixed count must match the cases in both switches, which cover positions 0 to 2.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same mapping as getItem, so a title always sits over its own page.
        switch (position) {
            case 0:
                return context.getString(R.string.tag_page_track);
            case 1:
                return context.getString(R.string.tag_page_album);
            default:
                return context.getString(R.string.tag_page_lyrics);
        }
    }
}
