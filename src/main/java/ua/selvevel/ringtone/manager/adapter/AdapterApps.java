/*
 * Shows app rows or one loading row, switched only by the isLoading flag. Because that flag starts
 * true, a new adapter shows the loading row until setLoading(false), even after updateList. Item
 * rows load their icon with Glide and pass the tapped app to the subclass's onOpen.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.app.Activity;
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
import ua.selvevel.ringtone.manager.struct.str_struct_app;

/**
 * Lists the publisher's apps (icon, name, description), or a single loading row while isLoading
 * is true. Subclasses handle taps through onOpen.
 */
public abstract class AdapterApps extends RecyclerView.Adapter<AdapterApps.ViewHolder> {

    /**
     * Loading rows use the plain ViewHolder and get no binding.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_LOADING = 1;

    private final Activity activity;
    private List<str_struct_app> items;
    /**
     * updateList does not change this flag; callers must clear it to show the items.
     */
    private boolean isLoading = true;

    public AdapterApps(Activity activity, List<str_struct_app> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Keeps the caller's list object itself and redraws every row.
     */
    public void updateList(List<str_struct_app> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Exactly one row while loading, whatever items holds.
        if (isLoading) {
            return 1;
        }
        // A null list counts as empty; for example, five apps with loading off give five rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the flag, so every position shares it.
        return isLoading ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds a ViewHolderItem for every type except
        // TYPE_LOADING.
        if (getItemViewType(position) == TYPE_ITEM) {
            ((ViewHolderItem) viewHolder).bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType != TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app_item, viewGroup, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_app_loading, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Receives the app of the row that was tapped.
     */
    public abstract void onOpen(str_struct_app app);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * An inner class, so bind can reach the adapter's activity and onOpen.
     */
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

        private void bind(str_struct_app app) {
            // The placeholder logo shows until the icon has loaded.
            Glide.with(activity)
                    .load(app.getIcon())
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_logo_108px))
                    .into(icon);

            title.setText(app.getName());
            subtitle.setText(app.getDescription());
            // The listener is set on each bind, so a recycled row opens the app it now shows.
            layout.setOnClickListener(view -> onOpen(app));
        }
    }
}
