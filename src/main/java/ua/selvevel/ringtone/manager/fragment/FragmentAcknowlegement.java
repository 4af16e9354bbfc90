package ua.selvevel.ringtone.manager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.balysv.materialmenu.MaterialMenuDrawable;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;

/**
 * Lists the open-source libraries the app uses with their licences; opened from settings.
 */
public class FragmentAcknowlegement extends Fragment {

    public static FragmentAcknowlegement newInstance() {
        Bundle bundle = new Bundle();
        FragmentAcknowlegement fragment = new FragmentAcknowlegement();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stacked above settings, so the toolbar icon is the back arrow.
        ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.ARROW);
        getActivity().setTitle(R.string.about_acknowledgement);
        return inflater.inflate(R.layout.fragment_acknowledgement, container, false);
    }
}
