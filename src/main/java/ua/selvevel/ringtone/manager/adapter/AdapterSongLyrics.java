/*
 * Drives an expandable RecyclerView in which each parent is an album (str_albums) and each child
 * is a song title String. The library ExpandableRecyclerAdapter tracks expansion and positions.
 * This class only creates the parent and child holders and fills them in. Album rows show name,
 * year and song count, and tapping a title passes it to the AdapterInterface given at
 * construction.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.struct.str_albums;

public class AdapterSongLyrics extends ExpandableRecyclerAdapter<AdapterSongLyrics.ViewHolder, AdapterSongLyrics.HolderSongItem> {

    private Activity context;
    private AdapterInterface adapterInterface;

    public AdapterSongLyrics(Activity context, List<str_albums> items, AdapterInterface adapterInterface) {
        super(items);

        this.context = context;
        this.adapterInterface = adapterInterface;
    }

    @Override
    public void onBindParentViewHolder(ViewHolder viewHolder, final int parentPosition, ParentListItem item) {
        // The constructor takes a List<str_albums>, so every parent item here is a str_albums.
        final str_albums album = (str_albums) item;
        viewHolder.title.setText(album.getAlbum());
        viewHolder.year.setText(album.getYear());
        // The count shown is the size of the album's song list.
        viewHolder.count.setText(String.valueOf(album.getSongs().size()));
    }

    @Override
    public ViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_album_item, viewGroup, false);
        return new ViewHolder(view, context);
    }

    @Override
    public HolderSongItem onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_album_song_item, viewGroup, false);
        return new HolderSongItem(view, context);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindChildViewHolder(HolderSongItem songHolder, final int childPosition, Object item) {
        // Each child object must be a String, or this cast throws ClassCastException.
        final String title = (String) item;
        songHolder.title.setText(title);
        // Re-set on each bind so a reused row sends the title it now shows.
        songHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterInterface.onClick(title);
            }
        });
    }

    public class ViewHolder extends ParentViewHolder {
        TextView title, year, count;
        LinearLayout layout;

        public ViewHolder(View view, Context context) {
            super(view);
            title = view.findViewById(R.id.ITEM_TITLE);
            // The album year is shown in the subtitle view.
            year = view.findViewById(R.id.ITEM_SUBTITLE);
            count = view.findViewById(R.id.ITEM_COUNT);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
        }
    }

    public class HolderSongItem extends ChildViewHolder {
        TextView title;
        LinearLayout layout;

        HolderSongItem(View view, Context context) {
            super(view);
            title = view.findViewById(R.id.ITEM_TITLE);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
        }
    }

    /**
     * Receives the tapped song title.
     */
    public interface AdapterInterface {
        void onClick(String item);
    }
}
