/*
 * Shows the lyrics field of the host ActivityEditTag's tag and switches to an editor on demand.
 * The edit button swaps the read-only text for an EditText loaded from the tag and hides the
 * toolbar. Done writes the text into the tag and the display, while close leaves the tag
 * unchanged; both restore the view and dismiss the keyboard. A global layout listener on the
 * host's content layout estimates whether the soft keyboard is open and, only while editing, hides
 * or shows the floating buttons and adjusts the editor's padding.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.app.Service;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityEditTag;
import ua.selvevel.ringtone.manager.util.Utils;

public class FragmentEditLyrics extends Fragment {
    private EditText etLyrics;
    private FloatingActionButton fabClose, fabDone, fabSearch;
    /**
     * True from the edit click until done or close; the layout listener changes buttons and
     * padding only while this is set.
     */
    private boolean editMode;

    public static FragmentEditLyrics newInstance() {
        Bundle args = new Bundle();
        FragmentEditLyrics fragment = new FragmentEditLyrics();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_edit_lyrics, container, false);

        // The host must be an ActivityEditTag; this tag supplies the lyrics shown before any edit.
        Tag tag = ((ActivityEditTag) getActivity()).getTag();
        editMode = false;
        TextView tvLyrics = v.findViewById(R.id.TAG_LYRICS);
        fabSearch = v.findViewById(R.id.TAG_LYRICS_SEARCH);
        fabDone = v.findViewById(R.id.TAG_LYRICS_EDIT_DONE);
        fabClose = v.findViewById(R.id.TAG_LYRICS_CLOSE);
        FloatingActionButton fabEdit = v.findViewById(R.id.TAG_LYRICS_EDIT);
        NestedScrollView lyricsView = v.findViewById(R.id.TAG_LYRICS_VIEW);
        etLyrics = v.findViewById(R.id.TAG_LYRICS_EDIT_FIELD);
        tvLyrics.setText(tag.getFirst(FieldKey.LYRICS));

        ((ActivityEditTag) getActivity()).getLlContent().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // The search button starts hidden, and the handlers below only ever hide it.
        fabSearch.setVisibility(View.GONE);

        fabEdit.setOnClickListener(view -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            fabDone.show();
            fabClose.show();
            fabEdit.hide();
            etLyrics.setVisibility(View.VISIBLE);
            lyricsView.setVisibility(View.GONE);
            editMode = true;
            // The editor is reloaded from the tag on each edit, so text left from a cancelled edit
            // is replaced.
            etLyrics.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.LYRICS));
            ((ActivityEditTag) getActivity()).setToolbarVisible(false);
        });
        fabDone.setOnClickListener(view -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            fabDone.hide();
            fabSearch.hide();
            fabClose.hide();
            fabEdit.show();
            etLyrics.setVisibility(View.GONE);
            lyricsView.setVisibility(View.VISIBLE);
            editMode = false;
            try {
                ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.LYRICS, etLyrics.getText().toString());
                tvLyrics.setText(etLyrics.getText().toString());
            } catch (FieldDataInvalidException e) {
                e.printStackTrace();
            }
            ((ActivityEditTag) getActivity()).setToolbarVisible(true);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLyrics.getApplicationWindowToken(), 0);
        });
        fabClose.setOnClickListener(view -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            fabDone.hide();
            fabSearch.hide();
            fabClose.hide();
            fabEdit.show();
            etLyrics.setVisibility(View.GONE);
            lyricsView.setVisibility(View.VISIBLE);
            editMode = false;
            ((ActivityEditTag) getActivity()).setToolbarVisible(true);
            // Close mirrors done's view and keyboard handling but writes nothing to the tag.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etLyrics.getApplicationWindowToken(), 0);
        });
        return v;
    }

    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            View view = ((ActivityEditTag) getActivity()).getLlContent().getRootView();
            // Keyboard height is estimated as the root view's height minus the content layout's.
            // For example, a 2000 px root and a 1300 px layout give 700 px, which counts as open
            // if it exceeds the threshold.
            int screenHeight = view.getHeight();
            int keypadHeight = screenHeight - ((ActivityEditTag) getActivity()).getLlContent().getHeight();
            Utils utils = new Utils(getActivity());
            // The 80 dp threshold separates a keyboard from smaller differences such as system
            // bars; 12 dp is the editor's normal padding.
            int heightThreshold = (int) utils.dipToPixels(80);
            int padding = (int) utils.dipToPixels(12);
            if (keypadHeight > heightThreshold) {
                Log.e("MyActivity", "keyboard opened");
                if (editMode) {
                    fabDone.hide();
                    fabSearch.hide();
                    fabClose.hide();
                    etLyrics.setPadding(padding, padding, padding, padding);
                }
            } else {
                Log.e("MyActivity", "keyboard closed");
                if (editMode) {
                    fabDone.show();
                    fabClose.show();
                    // With the keyboard closed, the bottom padding equals the threshold in pixels,
                    // leaving extra space under the text while done and close are shown.
                    etLyrics.setPadding(padding, padding, padding, heightThreshold);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removed before super, so the host's layout stops calling into views this fragment is
        // about to drop.
        if (getActivity() != null) {
            ((ActivityEditTag) getActivity()).getLlContent().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDestroyView();
    }
}
