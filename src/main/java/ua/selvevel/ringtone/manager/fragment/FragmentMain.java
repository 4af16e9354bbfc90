/*
 * Builds the main screen: a ViewPager filled by AdapterPagerMain with a SmartTabLayout strip above
 * it, opened on page 1. The selected tab's title is drawn in full text colour and the rest in a
 * dimmer one, updated on every page change.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.adapterpager.AdapterPagerMain;

public class FragmentMain extends Fragment {

    /**
     * The tab strip is the SmartTabLayout's first child, and its children are the tab title views.
     */
    private LinearLayout lyTabs;

    public static FragmentMain newInstance() {
        Bundle args = new Bundle();

        FragmentMain fragment = new FragmentMain();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are wired in onViewCreated, after the layout has been inflated here.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTitle(R.string.app_name);
            ((ActivityMain) getActivity()).getToolbar().setSubtitle(R.string.app_subtitle);

            SmartTabLayout viewPagerTab = view.findViewById(R.id.MAIN_PAGE_INDICATOR);
            ViewPager viewPager = view.findViewById(R.id.MAIN_PAGER);
            viewPager.setAdapter(new AdapterPagerMain(getChildFragmentManager(), getActivity()));
            viewPagerTab.setViewPager(viewPager);
            // The jump is made before the page listener is added, so it does not call
            // onPageSelected, and the colours for page 1 are set by hand just below.
            viewPager.setCurrentItem(1, false);

            lyTabs = (LinearLayout) viewPagerTab.getChildAt(0);
            changeTabsTitleColor(lyTabs, 1);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    changeTabsTitleColor(lyTabs, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Assumes every child of tabLayout is a TextView; any other tab view fails the cast. With
     * three tabs and position 1, tab 1 gets primary_light_text and tabs 0 and 2 get
     * primary_light_text_06.
     */
    public void changeTabsTitleColor(LinearLayout tabLayout, int position) {

        // The colours are read through the activity as context, so with no activity nothing is
        // changed.
        if (getActivity() == null) {
            return;
        }

        for (int j = 0; j < tabLayout.getChildCount(); j++) {
            TextView tvTabTitle = (TextView) tabLayout.getChildAt(j);
            if (j == position) {
                tvTabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_light_text));
            } else {
                tvTabTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_light_text_06));
            }
        }
    }
}
