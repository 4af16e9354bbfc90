/*
 * Shows and edits the album-level fields of the tag held by the host ActivityEditTag, plus its
 * embedded cover art for .mp3 files. onCreateView loads album, album artist, year and the two sort
 * fields into text boxes and decodes any first artwork into a preview with its size, dimensions
 * and MIME type. It then attaches watchers that write each change back into that same shared tag.
 * The find button opens ActivityCover with a search string, and onActivityResult loads the chosen
 * address through Glide and replaces the tag's artwork with a JPEG copy; the delete button strips
 * artwork from the tag. View updates from Glide callbacks go through the handler.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;

import org.jaudiotagger.tag.FieldDataInvalidException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.images.Artwork;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.activity.ActivityCover;
import ua.selvevel.ringtone.manager.activity.ActivityEditTag;

/**
 * Keeps no tag state of its own: every read and write goes through getTag() on the host, so the
 * host must be an ActivityEditTag or each cast throws ClassCastException.
 */
public class FragmentEditAlbum extends Fragment {
    /**
     * Bitmap decoded from the tag's artwork when the view is built and recycled in onDestroyView;
     * it stays null when the tag has no artwork bytes.
     */
    private Bitmap cover;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * is used to run view updates from Glide callbacks on that thread.
     */
    private final Handler handler = new Handler();
    private ImageView ivCover;
    private TextView tvCoverInfo;
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on results that
     * carry it.
     */
    private final int SET_COVER = 12;

    /**
     * Attaches an empty arguments bundle, because the fragment takes all its data from the host
     * activity.
     */
    public static FragmentEditAlbum newInstance() {
        Bundle args = new Bundle();
        FragmentEditAlbum fragment = new FragmentEditAlbum();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_edit_album, container, false);

        final EditText etAlbumName = v.findViewById(R.id.TAG_ALBUM_ET);
        final EditText etAlbumArtist = v.findViewById(R.id.TAG_ARTIST_ET);
        final EditText etAlbumYear = v.findViewById(R.id.TAG_YEAR_ET);
        final EditText etAlbumSort = v.findViewById(R.id.TAG_ALBUM_SORT_ET);
        final EditText etArtistAlbumSort = v.findViewById(R.id.TAG_ARTIST_ALBUM_SORT_ET);
        LinearLayout llAlbumCover = v.findViewById(R.id.TAG_COVER_VIEW);
        // Cover editing is offered only when the song path ends with ".mp3". The check is
        // case-sensitive, so a path ending in ".MP3" also hides the cover section.
        if (!(((ActivityEditTag) getActivity()).getSong().getPath().endsWith(".mp3"))) {
            llAlbumCover.setVisibility(View.GONE);
        } else {
            llAlbumCover.setVisibility(View.VISIBLE);
        }
        tvCoverInfo = v.findViewById(R.id.TAG_COVER_INFO);
        ivCover = v.findViewById(R.id.TAG_COVER);
        MaterialButton btnFindCover = v.findViewById(R.id.TAG_COVER_FIND);
        MaterialButton btnDeleteCover = v.findViewById(R.id.TAG_COVER_DELETE);
        // The boxes are filled before the watchers below are attached, so loading them does not
        // write back into the tag.
        etAlbumName.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM));
        etAlbumArtist.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM_ARTIST));
        etAlbumYear.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.YEAR));
        etAlbumSort.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM_SORT));
        etArtistAlbumSort.setText(((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM_ARTIST_SORT));
        // Reset on each view creation, so onDestroyView does not recycle a bitmap left over from
        // an earlier view.
        cover = null;
        if (((ActivityEditTag) getActivity()).getTag().getFirstArtwork() != null
                && ((ActivityEditTag) getActivity()).getTag().getFirstArtwork().getBinaryData() != null) {
            Artwork artwork = ((ActivityEditTag) getActivity()).getTag().getFirstArtwork();
            int size = ((ActivityEditTag) getActivity()).getTag().getFirstArtwork().getBinaryData().length;
            // decodeByteArray returns null when the bytes are not a decodable image. The preview
            // is then empty and the height and width calls below throw, but the catch absorbs
            // this, so the size and MIME lines still appear.
            cover = BitmapFactory.decodeByteArray(
                    ((ActivityEditTag) getActivity()).getTag().getFirstArtwork().getBinaryData(), 0,
                    size);
            // Converts bytes to kilobytes with two decimals: size times 100, divided by 1024,
            // rounded, then divided by 100. For 1500 bytes, 150000 / 1024 = 146.48, which rounds
            // to 146 and is shown as 1.46.
            String info = getString(R.string.tag_cover_size, String.valueOf(
                    Math.round((size * 100) / 1024.00) / 100.0F));
            ivCover.setImageBitmap(cover);
            try {
                info += "\n" + getString(R.string.tag_cover_height, String.valueOf(cover.getHeight()));
                info += "\n" + getString(R.string.tag_cover_width, String.valueOf(cover.getWidth()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            info += "\n" + getString(R.string.tag_cover_mimetype, String.valueOf(artwork.getMimeType()));
            tvCoverInfo.setText(info);
        } else {
            ivCover.setImageResource(R.drawable.ic_disk_128dp);
        }

        btnFindCover.setOnClickListener(view -> {
            // Skips the click once the host is gone or finishing, since the tag can only be
            // reached through the host.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            String album = ((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM);
            String artist = ((ActivityEditTag) getActivity()).getTag().getFirst(FieldKey.ALBUM_ARTIST);
            // The query is "artist album", or just the album when the album artist is null or
            // empty; for artist A and album B it is "A B".
            String searchQuery = (artist == null || artist.length() == 0 ? "" : artist + " ") + album;
            // onActivityResult reads the chosen address back from the COVER_URL extra of the
            // returned intent.
            startActivityForResult(new Intent(getActivity(), ActivityCover.class)
                    .putExtra("p_search", searchQuery), SET_COVER);
        });
        btnDeleteCover.setOnClickListener(view -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                ((ActivityEditTag) getActivity()).getTag().deleteArtworkField();
                ivCover.setImageResource(R.drawable.ic_disk_128dp);
                tvCoverInfo.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Each watcher rewrites its whole field from the box's current text on every change, so
        // the tag follows the box keystroke by keystroke; a rejected value only prints a stack
        // trace.
        etAlbumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag()
                            .setField(FieldKey.ALBUM, etAlbumName.getText()
                                    .toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etAlbumArtist.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag()
                            .setField(FieldKey.ALBUM_ARTIST, etAlbumArtist.getText()
                                    .toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // No format check is made on the year here; the text is passed to setField as typed.
        etAlbumYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag()
                            .setField(FieldKey.YEAR, etAlbumYear.getText()
                                    .toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etAlbumSort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag()
                            .setField(FieldKey.ALBUM_SORT, etAlbumSort.getText()
                                    .toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etArtistAlbumSort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ((ActivityEditTag) getActivity()).getTag()
                            .setField(FieldKey.ALBUM_ARTIST_SORT, etArtistAlbumSort.getText()
                                    .toString());
                } catch (FieldDataInvalidException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases only the bitmap decoded in onCreateView; a cover loaded through Glide is never
        // stored in this field.
        if (cover != null)
            cover.recycle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_COVER && resultCode == Activity.RESULT_OK) {
            // The address from ActivityCover is parsed to a Uri and loaded as a Bitmap. submit()
            // starts the load without a view target, so the listener below is the only place the
            // result is used.
            String url = data.getStringExtra("COVER_URL");
            Glide
                    .with(getActivity())
                    .asBitmap()
                    .load(Uri.parse(url))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                // Returning true marks the failure as handled, so Glide does not
                                // pass it on to the target.
                                return true;
                            }
                            // Every load failure is reported as a connection error, whatever the
                            // cause. The toast is posted to the handler, because submit() calls
                            // back on a background thread.
                            handler.post(() -> Toast.makeText(getContext(), getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show());
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (bitmap == null) {
                                // A null bitmap or a finishing host leaves the tag untouched;
                                // returning false lets Glide deliver the bitmap to the target as
                                // usual.
                                return false;
                            }
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return false;
                            }
                            try {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Re-encodes whatever format was downloaded as JPEG at quality
                                // 100, so the stored bytes match the "image/jpg" MIME type given
                                // below.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                final byte[] bytes = stream.toByteArray();
                                // A fresh ID3v2.3 tag used only as a factory for the artwork
                                // field; the field is added to the host's tag, not to this one.
                                ID3v23Tag artworkTag = new ID3v23Tag();
                                // Existing artwork is deleted first, so the tag ends up holding
                                // the new cover alone.
                                if (((ActivityEditTag) getActivity()).getTag().getFirstArtwork() != null) {
                                    ((ActivityEditTag) getActivity()).getTag().deleteArtworkField();
                                }
                                ((ActivityEditTag) getActivity()).getTag().addField(artworkTag.createArtworkField(bytes, "image/jpg"));
                                handler.post(() -> {
                                    ivCover.setImageBitmap(bitmap);
                                    // The size comes from the JPEG bytes now stored in the tag,
                                    // not from the downloaded file, using the same two-decimal
                                    // kilobyte rounding as onCreateView.
                                    String info = getString(R.string.tag_cover_size, String.valueOf(
                                            Math.round((bytes.length * 100) / 1024.00) / 100.0F));
                                    info += "\n" + getString(R.string.tag_cover_height, String.valueOf(bitmap.getHeight()));
                                    info += "\n" + getString(R.string.tag_cover_width, String.valueOf(bitmap.getWidth()));
                                    info += "\n" + getString(R.string.tag_cover_mimetype, "image/jpg");
                                    tvCoverInfo.setText(info);
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                                // On any failure while building or storing the field, the bitmap
                                // is recycled; an error from recycling itself is ignored.
                                try {
                                    bitmap.recycle();
                                } catch (Exception exc) {
                                    exc.getMessage();
                                }
                            }
                            return false;
                        }
                    }).submit();
        }
    }
}
