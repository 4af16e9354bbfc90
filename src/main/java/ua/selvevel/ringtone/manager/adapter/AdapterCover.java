/*
 * Drives a RecyclerView of cover search results (str_api_cover), with a loading row after them
 * while isLoading is true. getItemCount adds the loading slot, getItemViewType marks position
 * items.size() as that slot, and onCreateViewHolder inflates the matching layout. Each result row
 * shows artwork from artworkUrl100 via Glide, the collection name, the artist, and the genre with
 * a year. Tapping a row calls the subclass's onOpen with that result.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.struct.str_api_cover;

public abstract class AdapterCover extends RecyclerView.Adapter<AdapterCover.ViewHolder> {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_LOADING = 1;
    private List<str_api_cover> items;
    /**
     * Starts true, so a loading row shows before any results arrive.
     */
    private boolean isLoading = true;

    public AdapterCover(List<str_api_cover> items) {
        this.items = items;
    }

    public void updateList(List<str_api_cover> list) {
        items = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the list and the loading flag together, so one redraw covers both changes.
     */
    public void updateList(List<str_api_cover> list, boolean isLoading) {
        this.isLoading = isLoading;
        items = list;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 10 results while loading gives 11 rows, and 10 results when not loading
        // gives 10.
        return (items == null ? 0 : items.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The loading row has no data, so only result rows are bound.
        if (getItemViewType(position) == TYPE_ITEM) {
            ((ViewHolderItem) viewHolder).bind(items.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list makes every position a loading row; with isLoading true, that is exactly one
        // row.
        if (items == null || position == items.size()) {
            return TYPE_LOADING;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any type other than TYPE_LOADING gets a result row.
        if (viewType != TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_cover_item, viewGroup, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_cover_loading, viewGroup, false);
            return new ViewHolderLoading(view);
        }
    }

    public abstract void onOpen(str_api_cover item);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public static class ViewHolderLoading extends ViewHolder {

        ViewHolderLoading(View view) {
            super(view);
        }
    }

    public class ViewHolderItem extends ViewHolder {

        ImageView icon;
        TextView title, artist, genreYear;
        LinearLayout layout;

        public ViewHolderItem(View view) {
            super(view);

            icon = view.findViewById(R.id.ITEM_ICON);
            title = view.findViewById(R.id.ITEM_TITLE);
            artist = view.findViewById(R.id.ITEM_SUBTITLE);
            genreYear = view.findViewById(R.id.ITEM_YEAR_GENRE);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
        }

        private void bind(str_api_cover item){
            Glide.with(icon.getContext())
                    .load(Uri.parse(item.getArtworkUrl100()))
                    .apply(RequestOptions.centerInsideTransform())
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_logo_108px))
                    .into(icon);

            title.setText(item.getCollectionName());
            artist.setText(item.getArtistName());
            // The year is the first four characters of the release date, shown as "Genre - yyyy".
            // A null date, or one shorter than four characters, shows the genre alone.
            if (item.getReleaseDate() != null && item.getReleaseDate().length() >= 4) {
                genreYear.setText(item.getPrimaryGenreName() + " - " + item.getReleaseDate().substring(0,4));
            } else {
                genreYear.setText(item.getPrimaryGenreName());
            }

            // Re-set on each bind so a reused row opens the result it now shows.
            layout.setOnClickListener((v) -> onOpen(item));
        }
    }
}
