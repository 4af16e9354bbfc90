/*
 * Drives a RecyclerView of settings entries (str_settings). Each entry is drawn as a header or a
 * normal row according to its isHeader flag, and there are no extra rows. getItemViewType reads
 * that flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by the
 * holder's own type. Item rows show an icon and title, hide the subtitle, and pass taps to the
 * subclass's onOpen. Both holders read their entry from the list through getAdapterPosition.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.struct.str_settings;

public abstract class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private List<str_settings> items;

    public AdapterSettings(List<str_settings> items) {
        this.items = items;
    }

    public void updateList(List<str_settings> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rows map one to one onto list entries; a null list shows nothing.
        return (items == null ? 0 : items.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Switches on the type the holder was created with, which getItemViewType gave for this
        // same position.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                ((ViewHolderItem) holder).bind(items.get(position));
                break;
            case TYPE_HEADER:
                ((ViewHolderHeader) holder).bind();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so the list is non-null and the index is
        // in range.
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_settings_item, viewGroup, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_settings_header, viewGroup, false);
            return new ViewHolderHeader(view);
        }
    }

    public abstract void onOpen(str_settings item);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public class ViewHolderHeader extends ViewHolder {

        TextView title;

        ViewHolderHeader(View view) {
            super(view);

            title = view.findViewById(R.id.ITEM_TITLE);
        }

        private void bind() {
            // Takes the title from the entry at the holder's current adapter position rather than
            // from a passed item.
            title.setText(items.get(getAdapterPosition()).getTitle());
        }
    }

    public class ViewHolderItem extends ViewHolder {

        ImageView icon;
        TextView title, subtitle;
        LinearLayout layout;

        public ViewHolderItem(View view) {
            super(view);

            icon = view.findViewById(R.id.ITEM_IMAGE);
            title = view.findViewById(R.id.ITEM_TITLE);
            subtitle = view.findViewById(R.id.ITEM_SUBTITLE);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
        }

        private void bind(str_settings item) {
            title.setText(item.getTitle());
            icon.setImageResource(item.getIcon());
            // The entry is looked up when the tap happens, so the click reports whatever entry
            // sits at the row's position at that moment.
            layout.setOnClickListener(view -> onOpen(items.get(getAdapterPosition())));

            // The subtitle is hidden for every item row.
            subtitle.setVisibility(View.GONE);
        }
    }
}
