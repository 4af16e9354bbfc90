/*
 * Edits the audio tags of one song passed in through the intent. onCreate copies the song's
 * content URI into a temporary file and reads it with jaudiotagger, keeping the Tag and
 * AudioHeader that the pager pages reach through the public getters. Saving applies the held tag
 * to the temp file, streams the file back over the original URI and triggers a media scan. It then
 * either shows an interstitial or finishes. From Android R on, saving first asks the user for
 * write access through MediaStore, and the write resumes in onActivityResult.
 */
package ua.selvevel.ringtone.manager.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.adapterpager.AdapterPagerTags;
import ua.selvevel.ringtone.manager.struct.str_content;
import ua.selvevel.ringtone.manager.ui.CustomViewPager;
import ua.selvevel.ringtone.manager.util.Logs;
import ua.selvevel.ringtone.manager.util.Storage;

public class ActivityEditTag extends AppCompatActivity {

    /**
     * Used only to delay the post-save result and ad/finish step by 400 ms.
     */
    private final Handler handler = new Handler();
    /**
     * Request code for the MediaStore write-access prompt; onActivityResult matches on it before
     * it saves.
     */
    private final int EDIT_REQUEST_CODE = 454;

    private str_content song;
    private File fileTmp;
    /**
     * Shared with the pager pages through getTag(); saveFile writes whatever this object holds at
     * that moment, so changes made through the getter are what get saved.
     */
    private Tag tag;
    private AudioHeader audioHeader;
    private LinearLayout llContent;
    private LinearLayout lyTabs;
    private AppBarLayout appBarLayout;
    private CustomViewPager vPager;

    private MoPubInterstitial interstitialEditDone;

    /**
     * The song travels as a Serializable extra under "str_song", which is the same key onCreate
     * reads back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, str_content song) {
        Intent intent = new Intent(context, ActivityEditTag.class);
        intent.putExtra("str_song", song);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the delegate applies it before the layout
        // inflates. Value 4 follows the system except on API 24 and 25, which get day mode. Any
        // other value leaves the current mode unchanged.
        switch (((AppRingtones) getApplication()).getPreferences().getTheme()) {
        case 1:
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            break;
        case 2:
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            break;
        case 4:
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
            break;
        default:
            break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        setTitle(R.string.action_edit_tag);
        Logs.editTagOpen(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityEditTag");

        //  Get song
        song = (str_content) getIntent().getSerializableExtra("str_song");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The subtitle shows only the last path segment, e.g. "/sdcard/Ringtones/a.mp3" gives
        // "a.mp3".
        toolbar.setSubtitle(new File(song.getPath()).getName());
        toolbar.setSubtitleTextAppearance(getApplicationContext(), R.style.SubtitleStyle);
        appBarLayout = findViewById(R.id.TAG_APP_BAR);
        llContent = findViewById(R.id.CONTENT);

        SmartTabLayout pageIndicator = findViewById(R.id.TAG_PAGE_INDICATOR);
        vPager = findViewById(R.id.TAG_PAGER);

        final AdapterPagerTags adapterPagerTags = new AdapterPagerTags(getSupportFragmentManager(), getApplicationContext());
        vPager.setAdapter(adapterPagerTags);
        pageIndicator.setViewPager(vPager);

        // Child 0 of the SmartTabLayout is taken as the strip that holds one TextView per tab.
        // changeTabsTitleColor casts each child on that basis.
        lyTabs = (LinearLayout) pageIndicator.getChildAt(0);
        // Highlights the first tab at start, since the page listener fires only when the page
        // changes.
        changeTabsTitleColor(lyTabs, 0);

        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabsTitleColor(lyTabs, position);
            }
        });

        // Any stale temp file with the same name is deleted before the copy, so the read sees only
        // this song's bytes. A file that can't be copied or read is reported and the screen
        // closes, since its pages need the tag.
        try {
            Log.i("data", song.getPath());
            fileTmp = Storage.getPathTemp(this, new File(song.getPath()).getName());
            fileTmp.getParentFile().mkdirs();
            if (fileTmp.exists()) {
                fileTmp.delete();
            }
            Storage.copyFile(this, Uri.parse(song.getData()), fileTmp);
            AudioFile audioFile = AudioFileIO.read(fileTmp);
            audioHeader = audioFile.getAudioHeader();
            tag = audioFile.getTag();

            // A file with no tag gets an empty ID3v2.4 tag, so getTag() and saveFile always have
            // an object once the file was read.
            if (tag == null) {
                tag = new ID3v24Tag();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.tag_error_read, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The interstitial is created and loaded only for non-premium users. When it is dismissed,
        // the activity finishes, which ends the flow that saveFile started.
        if (!((AppRingtones) getApplication()).getPreferences().getPremium()) {
            interstitialEditDone = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
            interstitialEditDone.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    Logs.logAdsInterstitialShow(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityEditTag", "Tag_Edit");
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    Logs.logAdsInterstitialClick(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityEditTag", "Tag_Edit");
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    finish();
                }
            });
            interstitialEditDone.load();
        }
    }

    @Override
    public void onBackPressed() {
        // While setToolbarVisible(false) has hidden the app bar, back presses are ignored. Back
        // works again only after the bar is shown.
        if (appBarLayout.getVisibility() == View.GONE) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the temporary working copy made in onCreate.
        fileTmp.delete();

        if (interstitialEditDone != null) {
            interstitialEditDone.destroy();
            interstitialEditDone = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tag_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.ACTION_EDIT_TAG:
                // The URI is the song's data string, the same target that saveFile writes to.
                Uri uri = Uri.parse(song.getData());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Scoped storage: ask the user for write access first, saving continues in onActivityResult
                    List<Uri> list = new ArrayList<>();
                    list.add(uri);
                    // Builds the system prompt for write access to this single URI. The answer
                    // comes back to onActivityResult with EDIT_REQUEST_CODE.
                    PendingIntent pi = MediaStore.createWriteRequest(getContentResolver(), list);
                    try {
                        startIntentSenderForResult(pi.getIntentSender(), EDIT_REQUEST_CODE,
                                null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Below Android R, the write goes straight to the URI with no prompt.
                    saveFile();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-reads the temp file, attaches the held tag and sets its COMMENT field to the url_website
     * string, then writes the tags into the temp file. Its full bytes are then copied in 4096-byte
     * chunks into the content URI opened in "w" mode.
     */
    private void saveFile() {
        try {
            AudioFile audioFile = AudioFileIO.read(fileTmp);
            tag.setField(FieldKey.COMMENT, getString(R.string.url_website));
            audioFile.setTag(tag);
            AudioFileIO.write(audioFile);
            Uri uri = Uri.parse(song.getData());
            try {
                // A denied write (SecurityException) is passed on to the outer catch like any
                // other failure, so the scan broadcast and finish are skipped. "wt" truncates, so
                // no old bytes stay behind a shorter rewrite.
                ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "wt");
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                FileInputStream fis = new FileInputStream(fileTmp);

                byte[] buf = new byte[4096];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.close();
                fis.close();
                pfd.close();
            } catch (SecurityException ex) {
                throw ex;
            }
            // Asks the media scanner to pick up the rewritten file. Devices older than KitKat get
            // ACTION_MEDIA_MOUNTED instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(song.getPath())));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }
            Logs.editTagDone(getApplicationContext(), ((AppRingtones) getApplication()).getMixpanel(), "ActivityEditTag");
            // RESULT_OK is set before the ad or finish. The ad is shown only if it has loaded, and
            // closing it finishes through onInterstitialDismissed; otherwise the activity finishes
            // at once.
            handler.postDelayed(() -> {
                setResult(RESULT_OK);
                if (interstitialEditDone != null && interstitialEditDone.isReady()) {
                    interstitialEditDone.show();
                } else {
                    finish();
                }
            }, 400);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.tag_error_save, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Changes only the text colors. For example, with 3 tabs and position 1, tab 1 gets
     * primary_light_text and tabs 0 and 2 get primary_light_text_06.
     */
    public void changeTabsTitleColor(LinearLayout tabLayout, int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tvTabTitle = (TextView) tabLayout.getChildAt(i);
            if (i == position) {
                tvTabTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_light_text));
            } else {
                tvTabTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_light_text_06));
            }
        }
    }

    public Tag getTag() {
        return tag;
    }

    public AudioHeader getAudioHeader() {
        return audioHeader;
    }

    public str_content getSong() {
        return song;
    }

    public LinearLayout getLlContent() {
        return llContent;
    }

    /**
     * Hides or shows the app bar and turns pager swiping off or on in the same call, so a hidden
     * bar also blocks paging and, through onBackPressed, the back key.
     */
    public void setToolbarVisible(boolean enable) {
        if (enable) {
            appBarLayout.setVisibility(View.VISIBLE);
        } else {
            appBarLayout.setVisibility(View.GONE);
        }
        vPager.setPagingEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Saves only when the user granted write access. A denial or cancel returns without
        // writing.
        if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            saveFile();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
