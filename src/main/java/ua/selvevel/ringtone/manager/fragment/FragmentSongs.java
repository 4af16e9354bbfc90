/*
 * Lists local audio files and offers actions on each one. The list is either every song on the
 * device or the contents of one folder. getData checks the read-storage permission, queries Media
 * and pushes the rows into an AdapterSongs. Tapping a row calls openSong, whose action dialog
 * leads to the editor, set-as, tag-editing and delete flows. Flows that leave the screen or need a
 * permission come back through onActivityResult or onRequestPermissionsResult, which reload the
 * list or continue set-as using the song held in mSong. A broadcast receiver and the isUpdate flag
 * stop playback at once and reload the list on the next resume.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.GooglePlayServicesViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityEditTag;
import ua.selvevel.ringtone.manager.activity.ActivityMain;
import ua.selvevel.ringtone.manager.activity.ActivityRingdroidEdit;
import ua.selvevel.ringtone.manager.adapter.AdapterDialog;
import ua.selvevel.ringtone.manager.adapter.AdapterSongs;
import ua.selvevel.ringtone.manager.struct.MediaType;
import ua.selvevel.ringtone.manager.struct.str_content;
import ua.selvevel.ringtone.manager.ui.RecyclerViewFastScroller;
import ua.selvevel.ringtone.manager.util.Logs;
import ua.selvevel.ringtone.manager.util.Media;
import ua.selvevel.ringtone.manager.util.MediaOld;
import ua.selvevel.ringtone.manager.util.Utils;

public class FragmentSongs extends Fragment {

    /**
     * Values stored under the "type" argument; TYPE_FOLDER lists the directory given by the "url"
     * argument, and getData's switch picks the query for the others.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_SONGS = 1;
    public static final int TYPE_RINGTONES = 2;
    public static final int TYPE_NOTIFICATIONS = 3;
    public static final int TYPE_ALARMS = 4;

    /**
     * Action and extra key the CommandReceiver listens for; a broadcast whose ACTION_CMD extra
     * equals ACTION_CMD_STOP stops preview playback and marks the list for reload on the next
     * onResume.
     */
    public final static String ACTION_INTENT_FILTER = "aif_fragmentsongs";
    public final static String ACTION_CMD = "cmd";
    public final static String ACTION_CMD_STOP = "cmd_stop";

    private String TAG = FragmentSongs.class.getSimpleName();
    /**
     * Handler bound to the thread that builds the fragment; used to delay the list refresh after
     * the editor or tag screen returns.
     */
    private final Handler handler = new Handler();

    /**
     * Folder path for TYPE_FOLDER, read from the arguments in onCreateView with "/" as the
     * fallback.
     */
    private String url;
    private int type;
    /**
     * Set when playback is stopped because the user is leaving for another screen; onResume clears
     * it and reloads the list exactly once.
     */
    private boolean isUpdate = false;

    /**
     * Request codes for the ringtone editor and tag editor; onActivityResult treats both the same
     * way and reloads only on RESULT_OK.
     */
    private final int ID_CREATE_RINGTONE = 44;
    private final int ID_EDIT_TAG = 45;

    private AdapterSongs adapterLocalSongs;
    /**
     * Active search text, kept so every reload (resume, activity results, permission grants)
     * applies the same filter; reset in onCreateView before the first load.
     */
    private String search;

    /**
     * Factory for the non-folder list types; the type travels in the arguments bundle so a
     * re-created fragment keeps it.
     */
    public static FragmentSongs newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentSongs fragmentSongs = new FragmentSongs();
        fragmentSongs.setArguments(bundle);
        return fragmentSongs;
    }

    /**
     * Factory for a single-folder listing; url becomes both the root of the query and the name on
     * the header row built in getSongsFolders.
     */
    public static FragmentSongs newInstanceFolder(String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_FOLDER);
        bundle.putString("url", url);
        FragmentSongs fragmentSongs = new FragmentSongs();
        fragmentSongs.setArguments(bundle);
        return fragmentSongs;
    }

    /**
     * Request codes for the write-settings screen, the system delete confirmation and the
     * read-storage prompt raised by getData.
     */
    private final int PERMISSIONS_WRITE_SETTINGS_RINGTONE = 43;
    private final int EDIT_REQUEST_CODE = 49;
    private final int PERMISSIONS_READ_EXTERNAL_STORAGE = 56;

    /**
     * Index chosen in the set-as dialog: 0 ringtone, 1 notification, 2 alarm. It is a field
     * because the dialog callbacks write and read it after ringtoneSetAs has returned.
     */
    private int selection;
    /**
     * Request code for the read-storage prompt raised during set-as; its grant continues set-as
     * with mSong.
     */
    private final int PERMISSIONS_READ_EXTERNAL_STORAGE_SET_AS = 55;
    /**
     * Song waiting for set-as while the user grants a permission; onActivityResult and
     * onRequestPermissionsResult read it when they return.
     */
    private str_content mSong;
    /**
     * Ad adapter of the currently open song dialog; openSong replaces it each time and the
     * dialog's dismiss listener destroys it.
     */
    private MoPubRecyclerAdapter mAdAdapter;

    /**
     * Reads the arguments, handles a pending editor launch, wires the list and its fast scroller,
     * loads the data and registers the command receiver; onDestroyView undoes the adapter and the
     * receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // Needed so onCreateOptionsMenu runs and the search and record items appear.
        setHasOptionsMenu(true);

        // Missing arguments fall back to the full song list rooted at "/".
        type = getArguments() != null ? getArguments().getInt("type") : TYPE_SONGS;
        url = getArguments() != null ? getArguments().getString("url", "/") : "/";

        // An activity intent carrying r_path opens that file in the editor at once; removing the
        // extra first stops a re-created fragment from launching the editor a second time.
        if (type == TYPE_SONGS && getActivity() != null) {
            String path = getActivity().getIntent().getStringExtra("r_path");
            if (path != null) {
                getActivity().getIntent().removeExtra("r_path");
                Intent ringdroid = new Intent(Intent.ACTION_EDIT, Uri.parse(path));
                ringdroid.putExtra("was_get_content_intent", false);
                ringdroid.setClass(getActivity(), ActivityRingdroidEdit.class);
                startActivityForResult(ringdroid, ID_CREATE_RINGTONE);
            }
        }

        RecyclerView rv = view.findViewById(R.id.LOCAL_RECYCLER);
        final RecyclerViewFastScroller fastScroller = view.findViewById(R.id.LOCAL_FAST_SCROLLER);
        // Layout manager that shows or hides the fast scroller after each layout pass. It decides
        // only while the list sits at the top, so the scroller keeps its state while the user
        // scrolls.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                final int firstVisibleItemPosition = findFirstVisibleItemPosition();
                // A non-zero first position means the list is scrolled, so nothing changes;
                // NO_POSITION means no row is laid out, for example on an empty list, so the
                // scroller is hidden.
                if (firstVisibleItemPosition != 0) {
                    if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
                        fastScroller.setVisibility(View.GONE);
                    }
                    return;
                }
                final int lastVisibleItemPosition = findLastVisibleItemPosition();
                // Example: rows 0 to 9 visible gives itemsShown 10; with 25 adapter items the
                // scroller is shown, with 8 it is hidden.
                int itemsShown = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                if (adapterLocalSongs.getItemCount() > itemsShown) {
                    fastScroller.setVisibility(View.VISIBLE);
                } else {
                    fastScroller.setVisibility(View.GONE);
                }
            }
        };
        // The scroller drives the same RecyclerView and uses the bubble and handle views from the
        // given layout ids.
        fastScroller.setRecyclerView(rv);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
        rv.setLayoutManager(layoutManager);
        // Row callbacks: a tap opens the action dialog, the permission footer retries with the
        // system prompt, and the up row pops one level of the parent's folder stack.
        adapterLocalSongs = new AdapterSongs(getActivity(), null) {
            @Override
            public void onOpen(str_content content) {
                openSong(content);
            }

            @Override
            public void onPermission() {
                getData(true, search);
            }

            @Override
            public void onUp() {
                // Outside a FragmentFolderRoot parent the up row does nothing.
                if (getParentFragment() instanceof FragmentFolderRoot) {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                }
            }
        };
        rv.setAdapter(adapterLocalSongs);
        // This first load may ask for the read permission; the grant comes back through
        // PERMISSIONS_READ_EXTERNAL_STORAGE and reloads.
        search = "";
        getData(true, search);

        // Registered on the activity, so onDestroyView must unregister it; each onCreateView
        // creates and registers a new receiver.
        commandReceiver = new CommandReceiver();
        getActivity().registerReceiver(commandReceiver,
                new IntentFilter(ACTION_INTENT_FILTER));
        return view;
    }

    private BroadcastReceiver commandReceiver;

    /**
     * Handles stop commands sent with ACTION_INTENT_FILTER; any exception is caught and ignored,
     * so a broadcast arriving after the adapter is torn down has no effect.
     */
    public class CommandReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                String command = intent.getStringExtra(ACTION_CMD);
                if (command == null) {
                    return;
                }
                if (command.equals(ACTION_CMD_STOP)) {
                    // Playback stops now; the flag makes the list reload on the next onResume.
                    isUpdate = true;
                    adapterLocalSongs.audioStop();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reload without a permission prompt because a stop command or the record action came in
        // while the fragment was away.
        if (isUpdate) {
            isUpdate = false;
            getData(false, search);
        }

        // The view must be focusable and focused for the key listener below to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed only inside a FragmentFolderRoot parent, where it steps one folder
            // up; in every other case false lets the activity handle back as usual.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (getParentFragment() instanceof FragmentFolderRoot) {
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                    return true;
                } else {
                    return false;
                }
            }else {
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // Stops preview playback whenever the fragment leaves the foreground.
        if (adapterLocalSongs != null) {
            adapterLocalSongs.audioStop();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each cleanup has its own try block, so a failure in the adapter teardown still lets the
        // receiver be unregistered.
        try {
            adapterLocalSongs.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(commandReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Removes items already in the menu before inflating this screen's menu.
        menu.clear();
        menuInflater.inflate(R.menu.menu_main_ringtone, menu);
        SearchManager searchManager = (SearchManager)
                getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.ACTION_SEARCH).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Filtering is live: every text change stores the query and reloads without a permission
        // prompt. Submit only logs, and returning false keeps the default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i("search", "onQueryTextSubmit: " + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.i("search", "onQueryTextChange: " + newText);

                search = newText;
                getData(false, search);

                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PERMISSIONS_WRITE_SETTINGS_RINGTONE:
                // The result code is ignored; canWrite is checked directly and, if access was
                // granted, set-as continues with the song saved in mSong.
                if (Settings.System.canWrite(getActivity())) {
                    ringtoneSetAs(mSong);
                }
                break;
            case EDIT_REQUEST_CODE:
                // After the delete confirmation the list is reloaded whether or not the user
                // confirmed, and the activity's rating prompt is called.
                getData(false, search);
                ((ActivityMain) getActivity()).appRate();
                break;
            case ID_CREATE_RINGTONE:
            case ID_EDIT_TAG:
                if (resultCode == Activity.RESULT_OK) {
                    // The refresh runs 400 ms later and is skipped if the activity has gone or is
                    // finishing by then.
                    handler.postDelayed(() -> {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getData(false, search);
                        ((ActivityMain) getActivity()).appRate();
                    }, 400);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Recording opens another screen: playback stops and the list is flagged to reload on
        // return.
        if (item.getItemId() == R.id.ACTION_RECORD) {
            isUpdate = true;
            adapterLocalSongs.audioStop();
            ((ActivityMain) getActivity()).recordActivity();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both codes ask only for READ_EXTERNAL_STORAGE; each loop finds that permission's slot in
        // the result arrays, acts only on a grant and returns at that slot.
        switch (requestCode) {
            case PERMISSIONS_READ_EXTERNAL_STORAGE_SET_AS:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // Continues the set-as flow that was waiting for storage access.
                            ringtoneSetAs(mSong);
                        }
                        return;
                    }
                }
                break;
            case PERMISSIONS_READ_EXTERNAL_STORAGE:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // Grant from getData's prompt: reload the list now that files can be
                            // read.
                            getData(false, search);
                        }
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Loads the list for the current type, filtered by match. With callPermissionDialog false, a
     * missing read permission leaves the list as it is; with true it prompts and shows the
     * adapter's permission footer, and the grant comes back through onRequestPermissionsResult.
     */
    private void getData(boolean callPermissionDialog, String match) {
        // Results, delayed posts and broadcasts can arrive while the fragment is detached or the
        // activity is finishing, so the load stops there.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!callPermissionDialog) {
                return;
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_READ_EXTERNAL_STORAGE);
            adapterLocalSongs.setFooterPermission(true);
            return;
        }

        List<str_content> contentList = null;
        switch (type) {
            // TYPE_FOLDER reads the folder listing; TYPE_SONGS and any unlisted type query all
            // audio with the filter.
            case TYPE_FOLDER:
                contentList = getSongsFolders(match);
                break;
            case TYPE_SONGS:
            case TYPE_RINGTONES:
            case TYPE_NOTIFICATIONS:
            case TYPE_ALARMS:
                if (type == TYPE_SONGS) {
                    contentList = Media.getContent(getActivity(),
                            MediaType.TYPE_AUDIO, match);
                }
                break;
            default:
                contentList = Media.getContent(getActivity(),
                        MediaType.TYPE_AUDIO, match);
        }
        // The footer is cleared only after a load that passed the permission check, so it stays
        // visible until access exists.
        adapterLocalSongs.updateList(contentList);
        adapterLocalSongs.setFooterPermission(false);
    }

    /**
     * Lists audio under url that matches the filter and puts a header row first that carries only
     * the folder's name; for example url /sdcard/Music gives a first row titled Music. The
     * adapter's up callback belongs to this row.
     */
    private List<str_content> getSongsFolders(String match) {
        File file = new File(url);
        List<str_content> songs = Media.getContentFolders(getActivity(), MediaType.TYPE_AUDIO,
                url, match);
        songs.add(0, new str_content(file.getName(), "", "", "", "", "", "", ""));
        return songs;
    }

    /**
     * Two checks come before set-as: system write-settings access from API 23, then read storage.
     * Each missing check sends the user away, and the flow continues in onActivityResult or
     * onRequestPermissionsResult with mSong, which the caller must set beforehand.
     */
    private void ringtoneSetAsPermission(str_content model) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        boolean isPermissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                Settings.System.canWrite(getActivity());
        if (!isPermissionGranted) {
            // A long custom toast explains the request, then the system write-settings screen
            // opens; its return is handled under PERMISSIONS_WRITE_SETTINGS_RINGTONE.
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_permission, null);
            TextView tvVersion = view.findViewById(R.id.TOAST_VERSION);
            tvVersion.setText("1.2.1");
            Toast toast = new Toast(getActivity());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS),
                    PERMISSIONS_WRITE_SETTINGS_RINGTONE);
            return;
        }
        boolean stored = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (stored) {
            ringtoneSetAs(model);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSIONS_READ_EXTERNAL_STORAGE_SET_AS);
        }
    }

    /**
     * Collects the file's media details, asks which default sound to replace, and on OK points
     * that system default at the file's content URI.
     */
    private void ringtoneSetAs(str_content model) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        String path = model.getPath();
        File file = new File(path);

        // Size in bytes; File.length gives 0 when the file does not exist.
        long length = file.length();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, model.getTitle());
        values.put(MediaStore.MediaColumns.SIZE, length);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, model.getArtist());
        // A missing or empty stored duration is measured by loading the file into a MediaPlayer,
        // which is released right after; a file the player can't load gets no duration.
        // Otherwise the stored text is parsed as an integer, for example "215000" becomes 215000.
        if (model.getDuration() == null || model.getDuration().length() == 0) {
            MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(path));
            if (mp != null) {
                values.put(MediaStore.Audio.Media.DURATION, mp.getDuration());
                mp.release();
            }
        } else {
            values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(model.getDuration()));
        }

        // Reset to match the item checked first in the dialog, because the choice listener fires
        // only when the user taps an item.
        selection = 0;
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity())
                .setTitle(R.string.dialog_title_set_ringtone_as)
                .setSingleChoiceItems(new String[]{getResources().getString(R.string.set_type_ringtone),
                        getResources().getString(R.string.set_type_notification),
                        getResources().getString(R.string.set_type_alarm)}, 0,
                        (dialog, which) -> {
                            selection = which;
                        })
                .setPositiveButton(getResources().getString(R.string.context_ok), (dialog, which) -> {
                    // Each branch sets exactly one of the ringtone, notification and alarm flags
                    // and always sets IS_MUSIC.
                    if (selection == 1) {
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    } else if (selection == 2) {
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                    } else if (selection == 0) {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    } else {
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                    }
                    // Resolves the file to its media content URI, which becomes the new system
                    // default.
                    Uri uri = Utils.getAudioContentUri(getContext(), new File(path));

                    // Each branch replaces one system default, shows a toast built as artist, a
                    // dash, the title and a type suffix, tries the interstitial and logs an
                    // analytics event under this screen's name.
                    if (selection == 1) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                                RingtoneManager.TYPE_NOTIFICATION, uri);
                        Toast.makeText(getActivity(), model.getArtist() + " - " +
                                model.getTitle() + " " + getString(R.string.toast_notification), Toast.LENGTH_SHORT).show();
                        adsSetAsShow();
                        Logs.setAsNotification(getActivity(), ((AppRingtones) getActivity().getApplication()).getMixpanel(), "FragmentSongs");
                    } else if (selection == 2) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                                RingtoneManager.TYPE_ALARM, uri);
                        Toast.makeText(getActivity(), model.getArtist() + " - " +
                                model.getTitle() + " " + getString(R.string.toast_alarm), Toast.LENGTH_SHORT).show();
                        adsSetAsShow();
                        Logs.setAsAlarm(getActivity(), ((AppRingtones) getActivity().getApplication()).getMixpanel(), "FragmentSongs");
                    } else if (selection == 0) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),
                                RingtoneManager.TYPE_RINGTONE, uri);
                        Toast.makeText(getActivity(), model.getArtist() + " - " +
                                model.getTitle() + " " + getString(R.string.toast_ringtone), Toast.LENGTH_SHORT).show();
                        adsSetAsShow();
                        Logs.setAsRingtone(getActivity(), ((AppRingtones) getActivity().getApplication()).getMixpanel(), "FragmentSongs");
                    }
                    ((ActivityMain) getActivity()).appRate();
                })
                .setNegativeButton(getResources().getString(R.string.context_cancel), (dialog, which) -> {
                });
        materialAlertDialogBuilder.show();
    }

    /**
     * Shows the set-as interstitial owned by ActivityMain only if it exists and has finished
     * loading; otherwise nothing happens.
     */
    private void adsSetAsShow() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (((ActivityMain) getActivity()).getInterstitialSetAs() == null) {
            return;
        }
        if (((ActivityMain) getActivity()).getInterstitialSetAs().isReady()) {
            ((ActivityMain) getActivity()).getInterstitialSetAs().show();
        }
    }

    /**
     * Opens a full-screen, transparent action dialog for one song. Actions that launch another
     * screen stop playback first, then each action closes the dialog through closeDialog's hide
     * animation, and the dismiss area closes it as well. Users without premium also get a native
     * ad list, whose adapter is destroyed on dismiss.
     */
    private void openSong(str_content model) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_song_menu, null);
        FrameLayout frameLayout = view.findViewById(R.id.DIALOG_ADS);
        RecyclerView adsRecyclerView = view.findViewById(R.id.DIALOG_ADS_RECYCLER);
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RelativeLayout layoutDismiss = view.findViewById(R.id.DIALOG_DISMISS);
        LinearLayout layoutMenuBox = view.findViewById(R.id.DIALOG_CONTENT);

        ImageView ivIcon = view.findViewById(R.id.DIALOG_ICON);
        TextView tvTitle = view.findViewById(R.id.DIALOG_TITLE);
        TextView tvSubtitle = view.findViewById(R.id.DIALOG_SUBTITLE);

        LinearLayout layoutCreateRingtone = view.findViewById(R.id.DIALOG_CREATE_RINGTONE);
        LinearLayout layoutSetRingtone = view.findViewById(R.id.DIALOG_SET_RINGTONE);
        LinearLayout layoutEditTag = view.findViewById(R.id.DIALOG_EDIT_TAG);
        LinearLayout layoutDelete = view.findViewById(R.id.DIALOG_DELETE);

        // Tag editing is offered only for paths ending in ".mp3", and the check is case-sensitive.
        if (model.getPath().endsWith(".mp3")) {
            layoutEditTag.setVisibility(View.VISIBLE);
        } else{
            layoutEditTag.setVisibility(View.GONE);
        }

        // A no-title theme plus the transparent window background below let the dialog's own
        // layout, with its dismiss area, fill the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        builder.setTitle(null);
        builder.setCancelable(true);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialog.getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }

        // The menu box animates in as the dialog is built; closeDialog plays the matching hide
        // animation.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_share_show);
        layoutMenuBox.startAnimation(animation);

        // Destroys the ad adapter however the dialog is closed.
        dialog.setOnDismissListener(dialog1 -> {
            if (mAdAdapter != null) mAdAdapter.destroy();
        });

        dialog.show();

        // Opens the song in the editor; if the editor cannot start, this is only logged and the
        // dialog still closes.
        layoutCreateRingtone.setOnClickListener(v -> {
            if (getActivity() == null || getActivity().isFinishing()) return;

            adapterLocalSongs.audioStop();
            try {
                Intent create_ringtone = new Intent(Intent.ACTION_EDIT, Uri.parse(model.getPath()));
                create_ringtone.putExtra("was_get_content_intent", false);
                create_ringtone.setClass(getActivity(), ActivityRingdroidEdit.class);
                startActivityForResult(create_ringtone, ID_CREATE_RINGTONE);
            } catch (Exception e) {
                Log.e("Ringdroid", "Couldn't start editor");
            }
            closeDialog(layoutMenuBox, dialog);
        });

        layoutSetRingtone.setOnClickListener(v -> {
            if (getActivity() == null || getActivity().isFinishing()) return;

            // Saved before the permission checks because they may leave the screen and resume
            // later from the result callbacks.
            mSong = model;
            ringtoneSetAsPermission(model);
            closeDialog(layoutMenuBox, dialog);
        });

        layoutEditTag.setOnClickListener(v -> {
            if (getActivity() == null || getActivity().isFinishing()) return;

            adapterLocalSongs.audioStop();
            // Returns with ID_EDIT_TAG, which triggers the delayed reload in onActivityResult.
            startActivityForResult(ActivityEditTag.newIntent(getContext(), model),
                    ID_EDIT_TAG);
            closeDialog(layoutMenuBox, dialog);
        });

        layoutDelete.setOnClickListener(v -> {
            if (getActivity() == null || getActivity().isFinishing()) return;

            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(getActivity())
                    .setTitle(R.string.action_delete)
                    .setMessage(R.string.dialog_del_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_yes, (dialog1, which) -> {
                        // The reload in this branch happens later, when the confirmation returns
                        // EDIT_REQUEST_CODE to onActivityResult.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Scoped storage: the user confirms the deletion in a system dialog
                            List<Uri> uriList = new ArrayList<>();
                            uriList.add(Uri.parse(model.getData()));

                            PendingIntent pi = MediaStore.createDeleteRequest(getActivity().getContentResolver(), uriList);
                            try {
                                startIntentSenderForResult(pi.getIntentSender(), EDIT_REQUEST_CODE, null, 0, 0,
                                        0, new Bundle());
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Below API 30 the media records for the path are removed, the file is
                            // deleted directly and the list reloads at once; success or failure is
                            // only logged.
                            MediaOld.removeAllForPaths(new String[]{model.getPath()}, getContext());
                            File file = new File(model.getData());
                            if (file.exists()) {
                                if (file.delete()) {
                                    Log.i("delete", "success " + model.getData());
                                } else {
                                    Log.i("delete", "fail " + model.getData());
                                }
                            } else {
                                Log.i("!exists", "fail " + model.getData());
                            }
                            getData(false, search);
                        }
                    })
                    .setNegativeButton(R.string.dialog_no, (dialog1, which) -> {
                    });
            // The confirmation opens while the action dialog animates closed, and its buttons work
            // on its own after that dialog is gone.
            materialAlertDialogBuilder.show();
            closeDialog(layoutMenuBox, dialog);
        });

        // An empty listener makes the menu box consume its own taps, so they do not close the
        // dialog.
        layoutMenuBox.setOnClickListener(v -> { });

        layoutDismiss.setOnClickListener(v -> closeDialog(layoutMenuBox, dialog));

        ivIcon.setImageResource(R.drawable.ic_song_32dp);
        tvTitle.setText(model.getTitle());
        // Subtitle is the artist followed by a smaller, primary-coloured album. For example,
        // artist "Foo" and album "Bar" give "Foo Bar", styled from index 4; with no artist the
        // whole text is styled.
        SpannableString ss = new SpannableString((model.getArtist() != null ? model.getArtist() + " " : "") + model.getAlbum());
        ss.setSpan(new RelativeSizeSpan(.8f), (model.getArtist() != null ? model.getArtist().length() + 1 : 0), ss.length(), 0);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                (model.getArtist() != null ? model.getArtist().length() + 1 : 0), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSubtitle.setText(ss);

        // Premium users get no ad area; everyone else gets a native ad list built below.
        if (((AppRingtones) getActivity().getApplication()).getPreferences().getPremium()) {
            frameLayout.setVisibility(View.GONE);
        } else {
            GooglePlayServicesViewBinder binder = new GooglePlayServicesViewBinder.Builder(R.layout.admob_unified_native)
                    .iconImageId(R.id.ad_app_icon)
                    .titleId(R.id.ad_headline)
                    .textId(R.id.ad_body)
                    .sponsoredTextId(R.id.ad_sponsored)
                    .mediaLayoutId(R.id.ad_media)
                    .callToActionId(R.id.ad_call_to_action)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build();
            GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(binder);

            final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                    new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.mopub_native)
                            .titleId(R.id.AD_TITLE)
                            .textId(R.id.AD_SUB)
                            .mediaViewId(R.id.AD_IMAGE)
                            .adIconViewId(R.id.AD_ICON)
                            .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                            .advertiserNameId(R.id.AD_TITLE)
                            .callToActionId(R.id.AD_BUTTON)
                            .addExtra("sponsoredtext", R.id.AD_SUBTITLE)
                            .build());

            AdapterDialog adapter = new AdapterDialog();

            // Client positioning places a single ad at position 1 of the AdapterDialog list; both
            // renderers are registered so either ad format can fill it.
            MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = MoPubNativeAdPositioning.clientPositioning();
            adPositioning.addFixedPosition(1);
            mAdAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, adPositioning);
            mAdAdapter.registerAdRenderer(facebookAdRenderer);
            mAdAdapter.registerAdRenderer(googlePlayServicesAdRenderer);
            adsRecyclerView.setAdapter(mAdAdapter);

            mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");
        }
    }

    /**
     * Plays the hide animation on the menu box and dismisses the dialog only when it ends, so the
     * animation completes first; it does nothing if the activity is gone or finishing.
     */
    private void closeDialog(LinearLayout layout, AlertDialog dialog) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        Animation hide = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_share_hide);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again because the activity can finish while the animation is running.
                if (getActivity() == null || getActivity().isFinishing()) return;

                dialog.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(hide);
    }
}
