/*
 * Drives a RecyclerView of contacts, with an optional permission row at the end. The footer slot
 * exists only while footerPermission is true: getItemCount adds one for it, and getItemViewType
 * maps any position past the contact list to it. onCreateViewHolder inflates the matching layout.
 * A contact row shows the name, the title and artist of the contact's custom ringtone when
 * MediaOld can resolve it, and the photo loaded by Glide. Taps go to the shared
 * InterfaceAdapterContact: onOpen(contact) for a row and onPermission() for the footer button.
 */
package ua.selvevel.ringtone.manager.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.interfaces.InterfaceAdapterContact;
import ua.selvevel.ringtone.manager.struct.str_contact;
import ua.selvevel.ringtone.manager.struct.str_song;
import ua.selvevel.ringtone.manager.util.MediaOld;

public class AdapterContacts extends RecyclerView.Adapter<AdapterContacts.ViewHolder> {

    /**
     * View type ids. getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder branch on them, so all three must agree.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;
    private Activity context;
    private List<str_contact> items;
    private InterfaceAdapterContact interfaceAdapterContact;
    /**
     * Starts false, so no footer row exists until setFooterPermission(true) is called.
     */
    private boolean footerPermission;

    public AdapterContacts(Activity context, List<str_contact> items, InterfaceAdapterContact adapterInterface) {
        this.context = context;
        this.items = items;
        this.interfaceAdapterContact = adapterInterface;
        this.footerPermission = false;
    }

    /**
     * Stores the given list reference and redraws every row, since no finer change notification is
     * sent.
     */
    public void updateList(List<str_contact> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setFooterPermission(boolean value) {
        footerPermission = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Contacts plus one footer slot, for example 5 contacts with the footer on gives 6; a null
        // list with the footer on gives 1, and that one row is the footer.
        return (items == null ? 0 : items.size()) + (footerPermission ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ITEM:
                // Reached only when position < items.size(), so items is non-null here. The total
                // handed to bind is getItemCount(), which includes the footer slot.
                str_contact item = items.get(position);
                ((ViewHolderContact) holder).bind(position, getItemCount(), item);
                break;
            case TYPE_FOOTER:
                ((ViewHolderContactPermission) holder).bind();
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int size = (items == null ? 0 : items.size());

        // For example, with 3 contacts, positions 0 to 2 are contacts and position 3 is the
        // footer.
        if (position < size)
            return TYPE_ITEM;
        else
            return TYPE_FOOTER;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_contact_footer, viewGroup, false);
            return new ViewHolderContactPermission(view, interfaceAdapterContact);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_contact_item, viewGroup, false);
            return new ViewHolderContact(view, interfaceAdapterContact);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Inner, not static, because bind uses the adapter's Activity context for Glide.
     */
    private class ViewHolderContact extends ViewHolder {

        private TextView title, subtitle;
        private ImageView icon;
        private LinearLayout layout, content;
        private FrameLayout divider;
        private InterfaceAdapterContact interfaceAdapterContact;

        public ViewHolderContact(View view, InterfaceAdapterContact interfaceAdapterContact) {
            super(view);
            this.interfaceAdapterContact = interfaceAdapterContact;
            icon = view.findViewById(R.id.ITEM_IMAGE);
            content = view.findViewById(R.id.ITEM_CONTENT);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
            divider = view.findViewById(R.id.ITEM_DIVIDER);
            title = view.findViewById(R.id.ITEM_TITLE);
            subtitle = view.findViewById(R.id.ITEM_SUBTITLE);
        }

        public void bind(int position, int total, str_contact item) {
            title.setText(item.getDisplay_name());

            // Every branch sets the subtitle's visibility because holders are reused. Without
            // that, a row with no ringtone could keep the subtitle of an earlier contact.
            if (item.getCustom_ringtone() != null) {
                str_song info = MediaOld.getSongInfo(subtitle.getContext(), Uri.parse(item.getCustom_ringtone()));
                if (info != null) {
                    // The text is title + space + artist. For a 4-character title, characters 0 to
                    // 4 (title and space) keep normal size, and the rest (the artist) is drawn at
                    // 0.8 size in colorPrimary.
                    SpannableString spanString = new SpannableString(info.getTitle() + " " + info.getArtist());
                    spanString.setSpan(new RelativeSizeSpan(1f), 0, info.getTitle().length() + 1, 0);
                    spanString.setSpan(new RelativeSizeSpan(0.8f), (info.getTitle().length() + 1), spanString.length(), 0);
                    spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(layout.getContext(), R.color.colorPrimary)), info.getTitle().length() + 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    subtitle.setText(spanString);
                    subtitle.setVisibility(View.VISIBLE);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
            } else {
                subtitle.setVisibility(View.GONE);
            }

            // Re-set on every bind so a reused row reports the contact it now shows.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interfaceAdapterContact.onOpen(item);
                }
            });

            // With no photo URI, the default person icon is drawn centered. Otherwise the photo is
            // circle-cropped, with the same icon as placeholder while it loads.
            if (item.getPhoto_uri() == null) {
                Glide.with(context)
                        .load(R.drawable.ic_person_24dp)
                        .apply(RequestOptions.centerInsideTransform())
                        .apply(RequestOptions.placeholderOf(AppCompatResources.getDrawable(context, R.drawable.ic_person_24dp)))
                        .into(icon);
            } else {
                Glide.with(context)
                        .load(Uri.parse(item.getPhoto_uri()))
                        .apply(RequestOptions.circleCropTransform())
                        .apply(RequestOptions.placeholderOf(AppCompatResources.getDrawable(context, R.drawable.ic_person_24dp)))
                        .into(icon);
            }

            // Hides the divider only on the adapter's last position. Because total includes the
            // footer, with 3 contacts plus the footer the total is 4, so the contact at position 2
            // keeps its divider.
            if (position == total - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The footer row's click listener is set once in the constructor, so bind has nothing to
     * refresh.
     */
    public class ViewHolderContactPermission extends ViewHolder {

        private Button btn;
        private TextView title;

        public ViewHolderContactPermission(View view, InterfaceAdapterContact adapterInterface) {
            super(view);
            btn = view.findViewById(R.id.FOOTER_BUTTON);
            title = view.findViewById(R.id.FOOTER_TITLE);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterInterface.onPermission();
                }
            });
        }

        public void bind() {

        }
    }
}
