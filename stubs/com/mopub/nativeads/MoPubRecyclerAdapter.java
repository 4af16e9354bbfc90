/*
 * Stand-in for MoPub's ad-placing RecyclerView adapter (com.mopub.nativeads.MoPubRecyclerAdapter):
 * it shows the rows of the adapter it wraps, unchanged. No ad ever arrives, so loadAds inserts
 * nothing.
 */
package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> original;

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> original,
                                MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.original = (RecyclerView.Adapter<RecyclerView.ViewHolder>) original;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    /** No ad service here: nothing is loaded and no row is added. */
    public void loadAds(String adUnitId) {
    }

    public void destroy() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return original.getItemCount();
    }
}
