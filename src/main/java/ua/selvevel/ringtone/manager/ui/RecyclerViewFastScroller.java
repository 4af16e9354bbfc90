/*
 * A fast-scroll handle for a RecyclerView that keeps the list and the handle in step in both
 * directions. setViewsToUse has to run before any touch or scroll reaches it, because it supplies
 * the handle and the bubble views. setRecyclerView attaches the scroll listener that moves the
 * handle when the list scrolls. Dragging the handle goes the other way and scrolls the list. Both
 * directions use this view's measured height as the common scale.
 */
package ua.selvevel.ringtone.manager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A handle at the side of a RecyclerView: it follows the list's scroll, dragging it scrolls the
 * list, and while dragging a bubble shows the adapter's text for the position under the handle.
 * The adapter must implement BubbleTextGetter.
 */
public class RecyclerViewFastScroller extends LinearLayout {

    public interface BubbleTextGetter {
        String getTextToShowInBubble(int pos);
    }

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;
    /**
     * Set by onSizeChanged and zero until the first layout; it maps a y position to a list
     * fraction and a scroll fraction back to a y position.
     */
    private int height;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // While the handle is dragged it places itself; the list only follows.
            if (handle == null || handle.isSelected()) {
                return;
            }
            int offset = rv.computeVerticalScrollOffset();
            // Example: offset 500, range 1000 and height 800 put the handle at 400. When the
            // content fits the list, range is 0 or less and the handle stays at the top.
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            setBubbleAndHandlePosition(range <= 0 ? 0 : height * (float) offset / range);
        }
    };

    public RecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /**
     * The layout is inflated with attach true, so its children become children of this
     * LinearLayout. The bubble stays hidden until a drag starts.
     */
    public void setViewsToUse(@LayoutRes int layoutResId, @IdRes int bubbleResId, @IdRes int handleResId) {
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        bubble = findViewById(bubbleResId);
        bubble.setVisibility(INVISIBLE);
        handle = findViewById(handleResId);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The listener is removed from the previous list first, so only the current list moves the
        // handle.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(onScrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touches left of the handle (on the hidden bubble) belong to the list.
                if (event.getX() < handle.getX()) {
                    return false;
                }
                handle.setSelected(true);
                bubble.setVisibility(VISIBLE);
                // fall through: the handle jumps to the touch point
            case MotionEvent.ACTION_MOVE:
                setBubbleAndHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                bubble.setVisibility(INVISIBLE);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView == null || recyclerView.getAdapter() == null || height == 0) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        // y is clamped to [0, height] before scaling. Example: height 1000, y 250 and 40 items
        // give proportion 0.25 and position 10. y at the bottom gives 40, which is clamped to the
        // last index, 39.
        float proportion = Math.max(0f, Math.min(1f, y / height));
        // This path requires a LinearLayoutManager and an adapter that implements
        // BubbleTextGetter; the casts below depend on both.
        int position = Math.min(itemCount - 1, (int) (proportion * itemCount));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        bubble.setText(((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(position));
    }

    private void setBubbleAndHandlePosition(float y) {
        int handleHeight = handle.getHeight();
        int bubbleHeight = bubble.getHeight();
        // Centres the handle on y and keeps it inside [0, height - handleHeight]. Example: height
        // 800, handle 40 and y 10 give -10, which is clamped to 0.
        handle.setY(Math.max(0, Math.min(height - handleHeight, y - handleHeight / 2f)));
        // The bubble sits with its bottom at y. Its upper clamp stops it half a handle above this
        // view's bottom edge.
        bubble.setY(Math.max(0, Math.min(height - bubbleHeight - handleHeight / 2f, y - bubbleHeight)));
    }
}
