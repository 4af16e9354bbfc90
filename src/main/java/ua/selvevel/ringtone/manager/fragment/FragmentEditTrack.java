/*
 * Shows eight tag fields of the audio tag held by the hosting ActivityEditTag and writes each edit
 * straight back into that same tag object. The fragment keeps no copy of the values, so the
 * activity's tag is the only shared state, and whatever saves it sees every keystroke already
 * applied. The host must be an ActivityEditTag whose tag is ready before the view is built; any
 * other host fails the casts with a ClassCastException.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityEditTag;

public class FragmentEditTrack extends Fragment {

    /**
     * The Bundle is empty and nothing reads it; it only gives the fragment the standard
     * argument-based factory.
     */
    public static FragmentEditTrack newInstance() {
        Bundle args = new Bundle();

        FragmentEditTrack fragment = new FragmentEditTrack();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        View view = inflater.inflate(R.layout.fragment_edit_track, container, false);

        final EditText etTitle = view.findViewById(R.id.TAG_TITLE_ET);
        final EditText etArtist = view.findViewById(R.id.TAG_ARTIST_ET);
        final EditText etGenre = view.findViewById(R.id.TAG_GENRE_ET);
        final EditText etDiscNo = view.findViewById(R.id.TAG_DISC_NO_ET);
        final EditText etTrackNo = view.findViewById(R.id.TAG_TRACK_ET);
        final EditText etComposer = view.findViewById(R.id.TAG_COMPOSER_ET);
        final EditText etArtistSort = view.findViewById(R.id.TAG_ARTIST_SORT_ET);
        final EditText etTitleSort = view.findViewById(R.id.TAG_TITLE_SORT_ET);

        // Each field is filled before its watcher is attached below, so this initial setText does
        // not fire onTextChanged and does not write the same value back into the tag. getFirst
        // returns only the first value when a field holds several.
        etTitle.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.TITLE));
        etArtist.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ARTIST));
        etGenre.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.GENRE));
        etDiscNo.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.DISC_NO));
        etTrackNo.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.TRACK));
        etComposer.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.COMPOSER));
        etArtistSort.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ARTIST_SORT));
        etTitleSort.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.TITLE_SORT));

        // Every watcher below follows the same pattern: beforeTextChanged and afterTextChanged are
        // left empty, and only onTextChanged writes to the tag.
        etTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is written, not the changed range, so typing "Ab" calls
                // setField with "A" and then with "Ab". Clearing the box writes an empty string
                // rather than removing the field.
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.TITLE, etTitle.getText().toString());
                } catch (FieldDataInvalidException e) {
                    // The exception is only printed, so on rejection the tag keeps its last
                    // accepted value while the box shows the rejected text.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etArtist.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.ARTIST, etArtist.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etGenre.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.GENRE, etGenre.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Disc and track numbers go through the same setField as the text fields with no check
        // here, so any value the tag refuses shows up only as the caught exception.
        etDiscNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.DISC_NO, etDiscNo.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etTrackNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.TRACK, etTrackNo.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etComposer.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.COMPOSER, etComposer.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The two sort fields are edited separately from title and artist; changing the title does
        // not update the title sort value.
        etArtistSort.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.ARTIST_SORT, etArtistSort.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etTitleSort.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag().setField(FieldKey.TITLE_SORT, etTitleSort.getText().toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Listeners live on the views, so they go away with this view and are attached again on
        // the next onCreateView.
        return view;
    }
}
