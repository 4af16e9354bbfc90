/*
 * Shows a list of audio entries in a RecyclerView, with an optional permission footer after the
 * last entry, and previews one entry at a time through a single AudioPlayer. The entry list and
 * the footer flag set the item count and each position's view type, which picks a song holder or a
 * footer holder. The playData field holds the data string of the entry being previewed. Binding
 * compares each entry against it to choose the pause icon and the VU meter, and clicks, stop calls
 * and the player's completion change it and then rebind every row. Subclasses supply the open, up
 * and permission actions, and destroy releases the player.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.struct.str_content;
import ua.selvevel.ringtone.manager.ui.RecyclerViewFastScroller;
import ua.selvevel.ringtone.manager.util.AudioPlayer;

/**
 * Abstract so that the host screen decides what opening an entry, going up a level and asking for
 * permission do. The fast scroller reads bubble text through the interface.
 */
public abstract class AdapterSongs extends RecyclerView.Adapter<AdapterSongs.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity context;
    private List<str_content> items;
    private final AudioPlayer audioPlayer;
    private final int TYPE_ITEM = 0;
    private final int TYPE_PERMISSION = 1;
    private boolean footerPermission;
    private final int titleColor;
    /**
     * Empty means nothing is being previewed. Up rows also have empty data, but bind sends them to
     * bindUp, which ignores the match flag.
     */
    private String playData = "";

    public AdapterSongs(Activity ctx,  List<str_content> items) {
        this.context = ctx;
        this.items = items;
        this.footerPermission = false;
        this.titleColor = ContextCompat.getColor(context, R.color.settings_title);
        // onPrepared starts playback, so loading a URL is enough to make it play once it is
        // prepared. onComplete clears the marker and rebinds so the finished row goes back to its
        // play icon.
        this.audioPlayer = new AudioPlayer(context) {
            @Override
            public void onComplete() {
                playData = "";
                notifyDataSetChanged();
            }

            @Override
            public void onPrepared() {
                audioPlayer.play();
            }
        };
    }

    /**
     * Swaps in the new list without copying it and redraws everything. Playback and playData stay
     * as they were, so a still-playing entry keeps its pause icon if it appears in the new list.
     */
    public void updateList(List<str_content> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFooterPermission(boolean footerPermission) {
        this.footerPermission = footerPermission;
        notifyDataSetChanged();
    }

    public str_content getItem(int position) {
        if(items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Acts only while audio is playing. Otherwise the marker and the rows are left untouched.
     */
    public void audioStop() {
        if(audioPlayer.isPlaying()) {
            audioPlayer.reset();
            playData = "";
            notifyDataSetChanged();
        }
    }

    public void destroy() {
        audioPlayer.destroy();
    }

    @Override
    public int getItemCount() {
        // Ten entries plus the footer gives 11. A null list with the footer gives 1, which is the
        // footer alone.
        return (items == null ? 0 : items.size()) + (footerPermission ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        switch(getItemViewType(position)) {
            case TYPE_ITEM:
                str_content content = items.get(position);
                ((ViewHolderSong) viewHolder).bind(content, playData.equals(content.getData()));
                break;
            case TYPE_PERMISSION:((ViewHolderLocalPermission) viewHolder).bind();
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the list size are entries, and anything past them is the footer. With
        // ten entries, positions 0 to 9 are items and 10 is the footer.
        return position < (items == null ? 0 : items.size()) ? TYPE_ITEM:TYPE_PERMISSION;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        switch(viewType) {
            // An unknown view type falls through to the song layout.
            default:
            case TYPE_ITEM:
                View songView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_song_item, viewGroup, false);
                return new ViewHolderSong(songView);

            case TYPE_PERMISSION:
                View footerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_song_footer, viewGroup, false);
                return new ViewHolderLocalPermission(footerView);
        }
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Expects pos to fall inside the list and the title to have at least one character. The
        // footer position has no entry to read.
        return Character.toString(items.get(pos).getTitle().charAt(0));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolderSong extends ViewHolder {

        private ImageView icon;
        private LinearLayout layout;
        private LinearLayout content;
        private FrameLayout divider;
        private TextView title;
        private TextView subtitle;
        private ImageView play;
        private VuMeterView vuMeterView;

        public ViewHolderSong(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.ITEM_IMAGE);
            this.content = itemView.findViewById(R.id.ITEM_CONTENT);
            this.layout = itemView.findViewById(R.id.ITEM_LAYOUT);
            this.divider = itemView.findViewById(R.id.ITEM_DIVIDER);
            this.title = itemView.findViewById(R.id.ITEM_TITLE);
            this.subtitle = itemView.findViewById(R.id.ITEM_SUBTITLE);
            this.vuMeterView = itemView.findViewById(R.id.ITEM_VUMETER);
            this.play = itemView.findViewById(R.id.ITEM_PLAY);
        }

        /**
         * An empty data string marks a row that leads up a level rather than a playable song.
         */
        public void bind(str_content content, boolean isCurrent) {
            if(content.getData().length() == 0) {
                bindUp(content);
            } else {
                bindSong(content, isCurrent);
            }
        }

        /**
         * Holders are recycled between both row kinds, so every view that bindSong changes is
         * reset here, including both click listeners, which now call onUp.
         */
        public void bindUp(str_content content) {
            this.title.setText(content.getTitle());
            this.title.setTextColor(ContextCompat.getColor(context, R.color.primary_light_text_06));
            this.title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            this.subtitle.setText("");
            this.subtitle.setVisibility(View.GONE);
            this.play.setVisibility(View.GONE);
            this.vuMeterView.setVisibility(View.GONE);
            this.icon.setImageResource(R.drawable.ic_folder_up_32dp);
            this.content.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryLight));
            this.layout.setOnClickListener((v)->onUp());
            this.icon.setOnClickListener((v)->onUp());
            this.divider.setVisibility(View.GONE);
        }

        public void bindSong(str_content content, boolean isCurrent) {
            // The subtitle is the artist, a space, then the album. For artist "Ab" and album "Cd",
            // offsets 0 to 3 stay full size, and 3 onward is shrunk to 0.8 and tinted. With no
            // artist, the split offset is 0 and the whole text is album-styled.
            SpannableString span = new SpannableString((content.getArtist() != null ? content.getArtist() + " " : "") + content.getAlbum());
            span.setSpan(new RelativeSizeSpan(1f), 0, (content.getArtist() != null ? content.getArtist().length() + 1 : 0), 0);
            span.setSpan(new RelativeSizeSpan(0.8f), (content.getArtist() != null ? content.getArtist().length() + 1 : 0), span.length(), 0);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.layout.getContext(), R.color.colorPrimary)), (content.getArtist() != null ? content.getArtist().length() + 1 : 0), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.content.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            this.title.setText(content.getTitle());
            this.title.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
            this.title.setTextColor(titleColor);
            this.subtitle.setVisibility(View.VISIBLE);
            this.play.setVisibility(View.VISIBLE);
            this.subtitle.setText(span);
            this.layout.setOnClickListener((v)->onOpen(content));
            this.icon.setImageResource(R.drawable.ic_song_32dp);
            this.vuMeterView.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            this.vuMeterView.resume(true);
            if(isCurrent) {
                play.setImageResource(R.drawable.ic_pause_18dp);
            } else {
                play.setImageResource(R.drawable.ic_play_18dp);
            }
            // isCurrent is captured at bind time. Tapping the current, playing row stops it. Any
            // other tap resets the player, loads this entry and marks it. The full rebind then
            // updates every row's icon and meter.
            this.icon.setOnClickListener((v)-> {
                if(audioPlayer.isPlaying() && isCurrent) {
                    audioPlayer.reset();
                    playData = "";
                } else {
                    audioPlayer.reset();
                    audioPlayer.setAudioUrl(content.getData());
                    playData = content.getData();
                }
                notifyDataSetChanged();
            });
            // The divider is hidden only at the adapter's last position. When the footer is shown
            // it takes that position, so the last song keeps its divider.
            if(getAdapterPosition() == (getItemCount() - 1)) {
                this.divider.setVisibility(View.GONE);
            } else {
                this.divider.setVisibility(View.VISIBLE);
            }
        }

    }

    public class ViewHolderLocalPermission extends ViewHolder {

        private final MaterialButton btn;

        public ViewHolderLocalPermission(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.FOOTER_BUTTON);
        }

        public void bind() {
            // The listener is set on every bind, so a recycled footer always calls onPermission.
            btn.setOnClickListener((v)->onPermission());
        }

    }

    /**
     * Called with the entry when a song row's layout is tapped. Tapping the icon previews it
     * instead.
     */
    public abstract void onOpen(str_content content);

    /**
     * Fired by both the layout and the icon of a row whose data is empty.
     */
    public abstract void onUp();

    /**
     * Fired by the footer button, which is shown only after setFooterPermission(true).
     */
    public abstract void onPermission();

}
