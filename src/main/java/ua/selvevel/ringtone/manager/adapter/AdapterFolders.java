/*
 * Drives a RecyclerView of folders (str_content), with an optional permission row at the end, and
 * supplies the fast scroller's bubble text. The footer slot is counted only while footerPermission
 * is true, and any position past the folder list maps to it. A folder row shows its title, its
 * path relative to external storage, and the number of audio entries Media.getContentFolders finds
 * for that path. The subclass supplies onOpen for row taps and onPermission for the footer button.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.struct.MediaType;
import ua.selvevel.ringtone.manager.struct.str_content;
import ua.selvevel.ringtone.manager.ui.RecyclerViewFastScroller;
import ua.selvevel.ringtone.manager.util.Media;

public abstract class AdapterFolders extends RecyclerView.Adapter<AdapterFolders.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

    private static final int TYPE_ITEM = 0;
    /**
     * Not static, unlike TYPE_ITEM, but it plays the same role as a view type id.
     */
    private final int TYPE_PERMISSION = 1;

    private Activity context;
    private List<str_content> items;
    private boolean footerPermission;

    public AdapterFolders(Activity context, List<str_content> items) {
        this.context = context;
        this.items = items;
        this.footerPermission = false;
    }

    public void updateList(List<str_content> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFooterPermission(boolean value) {
        footerPermission = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Folders plus one permission slot, for example 8 folders with the footer on gives 9.
        return (items == null ? 0 : items.size()) + (footerPermission ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                // Reached only for positions below items.size(), so items is non-null here.
                str_content item = items.get(position);
                ((ViewHolderFolder) holder).bind(item);
                break;
            case TYPE_PERMISSION:
                ((ViewHolderLocalPermission) holder).bind();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int size = (items == null ? 0 : items.size());

        // For example, with 2 folders, position 2 is the permission row.
        if (position < size)
            return TYPE_ITEM;
        else
            return TYPE_PERMISSION;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PERMISSION) {
            // The permission row reuses the song list's footer layout.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_song_footer, viewGroup, false);
            return new ViewHolderLocalPermission(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_folder_item, viewGroup, false);
            return new ViewHolderFolder(view);
        }

    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returns the first character of the folder title at pos, for example "Music" gives "M".
        // This needs pos below items.size() and a non-empty title, or charAt(0) throws
        // StringIndexOutOfBoundsException.
        return Character.toString(items.get(pos).getTitle().charAt(0));
    }

    public abstract void onOpen(str_content item);
    public abstract void onPermission();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public class ViewHolderLocalPermission extends ViewHolder {

        private final MaterialButton btn;

        public ViewHolderLocalPermission(View view) {
            super(view);

            btn = view.findViewById(R.id.FOOTER_BUTTON);
        }

        public void bind() {
            // The listener is attached on bind and calls the subclass's onPermission.
            btn.setOnClickListener(view -> onPermission());
        }
    }

    public class ViewHolderFolder extends ViewHolder {

        TextView title, description, count;
        LinearLayout layout;

        public ViewHolderFolder(View view) {
            super(view);

            title = view.findViewById(R.id.ITEM_TITLE);
            description = view.findViewById(R.id.ITEM_SUBTITLE);
            count = view.findViewById(R.id.ITEM_COUNT);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
        }

        private void bind(str_content item) {
            title.setText(item.getTitle());

            // Each bind queries the media store for the songs in this folder. This
            // work runs on the UI thread during scrolling.
            int songCount = Media.getContentFolders(context, MediaType.TYPE_AUDIO, item.getData()).size();
            // Removes the external storage root from the folder path, so "<root>/Music" becomes
            // "/Music". String.replace removes every occurrence, not only a leading one.
            String shortPath = item.getData().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

            // When the folder is the storage root itself, the stripped path is empty and "/" is
            // shown instead.
            description.setText(shortPath.length() == 0 ? "/" : shortPath);
            count.setText(String.valueOf(songCount));

            layout.setOnClickListener(view -> onOpen(item));
        }
    }
}
