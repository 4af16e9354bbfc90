/*
 * Builds a settings list with four entries and routes taps on them: theme opens an appearance
 * dialog, rate opens the store page, website opens a URL from preferences, and acknowledgement
 * swaps in another fragment. The appearance dialog writes the chosen theme into the application
 * preferences. It then restarts ActivityMain with the "o_settings" extra and no animation,
 * finishing the current activity so the new theme is applied on recreation. Choosing the theme
 * already in effect only closes the dialog. closeDialog plays a hide animation on the dialog's
 * content panel and dismisses the dialog only once that animation ends.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.adapter.AdapterSettings;
import ua.selvevel.ringtone.manager.struct.str_settings;
import ua.selvevel.ringtone.manager.util.Preferences;

public class FragmentSettings extends Fragment {
    /**
     * Creates the fragment with an empty argument bundle; the screen needs no arguments.
     */
    public static FragmentSettings newInstance() {
        Bundle bundle = new Bundle();
        FragmentSettings fragment = new FragmentSettings();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // Opting into the options menu makes onCreateOptionsMenu run, and that method empties the
        // menu on this screen.
        setHasOptionsMenu(true);
        ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.BURGER);
        ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        getActivity().setTitle(R.string.menu_about);
        // Entries are added in this order: theme, rate, website, acknowledgement.
        List list = new ArrayList();
        list.add(new str_settings(str_settings.ID_THEME, false));
        list.add(new str_settings(str_settings.ID_RATE, false));
        list.add(new str_settings(str_settings.ID_WEBSITE, false));
        list.add(new str_settings(str_settings.ID_ACKNOWLEDGEMENT, false));
        RecyclerView recyclerView = view.findViewById(R.id.SETTINGS_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new AdapterSettings(list) {
            @Override
            public void onOpen(str_settings item) {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    switch(item.getId()) {
                        case str_settings.ID_THEME:
                            openAppearances();
                            break;
                        case str_settings.ID_RATE:
                            // The store link is built by appending the package name to a string
                            // resource. If no activity can handle that URI,
                            // ActivityNotFoundException triggers a second attempt using the web
                            // form of the link.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_market_app) +
                                        getActivity().getPackageName())));
                            } catch(ActivityNotFoundException ignored) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_web_app) +
                                        getActivity().getPackageName())));
                            }
                            break;
                        case str_settings.ID_WEBSITE:
                            // The website address is read from a newly constructed Preferences,
                            // not from the application's instance.
                            Preferences preferences = new Preferences(getContext());
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getWebSite())));
                            break;
                        case str_settings.ID_ACKNOWLEDGEMENT:
                            // Adding the transaction to the back stack under "f_credit" lets Back
                            // return to this list. The state-loss-tolerant commit avoids an
                            // exception if the activity state was already saved, but the
                            // transaction may then be lost on restore.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.CONTENT_FRAME, FragmentAcknowlegement.newInstance(), "f_credit")
                                    .addToBackStack("f_credit").commitAllowingStateLoss();
                            break;
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any items already added, so this screen shows no menu actions.
        menu.clear();
    }

    /**
     * Builds and shows a full-screen appearance dialog whose rows either change the theme and
     * restart the activity, or close the dialog.
     */
    private void openAppearances() {
        if(getActivity() != null && !getActivity().isFinishing()) {
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_appearance, null);
            RelativeLayout dismiss = dialogView.findViewById(R.id.DIALOG_DISMISS);
            LinearLayout content = dialogView.findViewById(R.id.DIALOG_CONTENT);
            LinearLayout autoTheme = dialogView.findViewById(R.id.DIALOG_APPEARANCE_AUTO);
            LinearLayout lightTheme = dialogView.findViewById(R.id.DIALOG_APPEARANCE_LIGHT);
            LinearLayout darkTheme = dialogView.findViewById(R.id.DIALOG_APPEARANCE_DARK);
            SwitchMaterial switchMaterial = dialogView.findViewById(R.id.DIALOG_APPEARANCE_SWITCH);
            // The automatic option is hidden below Android P.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                autoTheme.setVisibility(LinearLayout.GONE);
            }
            // While auto theme is on, the light and dark rows are made invisible but keep their
            // space, so the layout does not shift.
            if(((AppRingtones) getActivity().getApplication()).getPreferences().getThemeAuto()) {
                switchMaterial.setChecked(true);
                lightTheme.setVisibility(LinearLayout.INVISIBLE);
                darkTheme.setVisibility(LinearLayout.INVISIBLE);
            } else {
                switchMaterial.setChecked(false);
            }
            // The full-screen no-title theme, null title, no-title feature and transparent window
            // background leave only the inflated layout visible. The window feature is requested
            // before show, because that is when the content is installed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    android.R.style.Theme_Black_NoTitleBar);
            builder.setTitle(null);
            builder.setCancelable(true);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The system-bar flag is needed for the transparent status bar color to take effect.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                alertDialog.getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }
            // The entry animation starts on the content panel just before the dialog is shown.
            Animation show = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_share_show);
            content.startAnimation(show);
            alertDialog.show();

            // Each tap flips the stored auto flag, so true becomes false and false becomes true.
            // The activity is then restarted: a new ActivityMain is started without animation, the
            // pending transition is set to none, and the current activity finishes.
            autoTheme.setOnClickListener(view -> {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    ((AppRingtones) getActivity().getApplication()).getPreferences().setThemeAuto(!(((AppRingtones) getActivity().getApplication()).getPreferences().getThemeAuto()));
                    startActivity(new Intent(getContext(), ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            .putExtra("o_settings", true));
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });
            lightTheme.setOnClickListener(view -> {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    // If auto is off and the stored theme is already 1, nothing would change, so
                    // the dialog only closes. Otherwise 1 is stored and the activity is restarted.
                    // Only the theme value is written here; the auto flag is left as it is.
                    if(!((AppRingtones) getActivity().getApplication()).getPreferences().getThemeAuto() &&
                            ((AppRingtones) getActivity().getApplication()).getPreferences().getTheme() == 1) {
                        closeDialog(content, alertDialog);
                    } else {
                        ((AppRingtones) getActivity().getApplication()).getPreferences().setTheme(1);
                        startActivity(new Intent(getContext(), ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .putExtra("o_settings", true));
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                }
            });
            darkTheme.setOnClickListener(view -> {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    // Mirrors the light row with value 2. For example, with auto off and theme 1,
                    // a tap stores 2 and restarts; with theme already 2, it only closes.
                    if(!((AppRingtones) getActivity().getApplication()).getPreferences().getThemeAuto() &&
                            ((AppRingtones) getActivity().getApplication()).getPreferences().getTheme() == 2) {
                        closeDialog(content, alertDialog);
                    } else {
                        ((AppRingtones) getActivity().getApplication()).getPreferences().setTheme(2);
                        startActivity(new Intent(getContext(), ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                .putExtra("o_settings", true));
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                }
            });

            content.setOnClickListener(view -> {
                // nothing here, needed for catch bubble event
            });

            // Taps on the area around the content panel close the dialog with the hide animation.
            dismiss.setOnClickListener(view -> closeDialog(content, alertDialog));
        }
    }

    /**
     * Dismissal waits for the hide animation to finish so the animation is seen. Cancelable
     * dialogs closed with Back skip this path and dismiss at once.
     */
    private void closeDialog(final LinearLayout content, final AlertDialog alertDialog) {
        if(getActivity() != null && !getActivity().isFinishing()) {
            Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_share_hide);
            hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation can end after the fragment has left its activity, so the host
                    // is checked again before dismissing.
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        alertDialog.dismiss();
                    }
                }
                @Override
                public void onAnimationStart(Animation animation) {/*NOP*/}
                @Override
                public void onAnimationRepeat(Animation animation) {/*NOP*/}
            });
            content.startAnimation(hide);
        }
    }
}
