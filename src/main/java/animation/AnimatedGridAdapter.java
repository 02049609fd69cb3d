/*
 * Decorates a BaseAdapter: every data call passes through to it, and getView adds the animation
 * step, asking ItemAnimator whether a position is new and, if so, starting the subclass's effect.
 * ItemAnimator remembers the highest animated position, so only positions past it animate. It
 * staggers starts from the time of the first animation, so the first screenful cascades while
 * items scrolled in later start at once. attachTo must come before getView calls; until then items
 * show without animation.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import views.ViewEffect;

/**
 * Wraps a list's or grid's adapter so that each item plays an appearance effect the first time it
 * shows: on the first fill one after another, later (while scrolling on) as they come in. The
 * effect itself comes from {@link #createEffect(ViewGroup, View)}.
 */
public abstract class AnimatedGridAdapter extends BaseAdapter {

    private final BaseAdapter decorated;
    private ItemAnimator animator;

    public AnimatedGridAdapter(@NonNull BaseAdapter decorated) {
        this.decorated = decorated;
        // Forwarding the decorated adapter's change events makes the list redraw when the wrapped
        // data changes.
        decorated.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Binds the adapter to the list or grid it is set on; call before setAdapter.
     */
    public void attachTo(AbsListView listView) {
        animator = new ItemAnimator(listView);
    }

    /**
     * @return the items' animator, null until {@link #attachTo(AbsListView)}
     */
    public ItemAnimator getAnimator() {
        return animator;
    }

    /**
     * @return the effect the item view plays when it first shows
     */
    @NonNull
    public abstract ViewEffect createEffect(@NonNull ViewGroup parent, @NonNull View view);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (animator != null && convertView != null) {
            // A recycled view may still be animating for its old item; ending it first leaves it
            // in its final state and, through the end listener, drops it from the running map.
            animator.cancel(convertView);
        }
        View view = decorated.getView(position, convertView, parent);
        // Only positions above the last animated one qualify, so scrolling back or rebinding the
        // same item never replays the effect.
        if (animator != null && animator.isNew(position)) {
            animator.animate(position, view, createEffect(parent, view).getAnimator());
        }
        return view;
    }

    @Override
    public int getCount() {
        return decorated.getCount();
    }

    @Override
    public Object getItem(int position) {
        return decorated.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return decorated.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return decorated.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return decorated.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return decorated.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return decorated.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return decorated.isEnabled(position);
    }

    /**
     * Plays the items' appearance animations and keeps each running one under its view's hash
     * code, so that others can wait for a row to finish appearing.
     */
    public static class ItemAnimator {

        /** Time between the starts of two items of the first fill. */
        private static final long STAGGER_MS = 100;

        private final AbsListView listView;
        private final SparseArray<Animator> running = new SparseArray<>();
        private int initialDelay;
        private int duration = 300;
        private boolean enabled = true;
        /**
         * -1 so that position 0 counts as new; nothing lowers it again, not even a data change.
         */
        private int lastAnimatedPosition = -1;
        /**
         * -1 until the first animation; every later delay is measured from that moment.
         */
        private long firstStartMillis = -1;

        ItemAnimator(AbsListView listView) {
            this.listView = listView;
        }

        public void setInitialDelay(int delayMillis) {
            initialDelay = delayMillis;
        }

        public void setDuration(int durationMillis) {
            duration = durationMillis;
        }

        /**
         * Items show without animation from now on.
         */
        public void disableAnimation() {
            enabled = false;
        }

        /**
         * @return the appearance animation the view is playing, or null when it plays none
         */
        public Animator getAnimator(int viewHashCode) {
            return running.get(viewHashCode);
        }

        boolean isNew(int position) {
            return enabled && position > lastAnimatedPosition;
        }

        void animate(int position, View view, Animator animator) {
            long now = SystemClock.uptimeMillis();
            if (firstStartMillis == -1) {
                firstStartMillis = now;
            }
            // Positions above the first visible one clamp to row 0, so the offset is never
            // negative.
            int rowOnScreen = Math.max(0, position - listView.getFirstVisiblePosition());
            // Example: first start at 1000, initialDelay 0, row 3 animated at 1005 gives 1000 +
            // 300 - 1005 = 295 ms; an item scrolled in at 5000 gets a negative delay, clamped to 0
            // below.
            long delay = firstStartMillis + initialDelay + rowOnScreen * STAGGER_MS - now;
            lastAnimatedPosition = position;
            final int key = view.hashCode();
            animator.setStartDelay(Math.max(0, delay));
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removes the entry only if it is still this animation, since a reused view
                    // may have started a newer one under the same key.
                    if (running.get(key) == animation) {
                        running.remove(key);
                    }
                }
            });
            running.put(key, animator);
            animator.start();
        }

        /**
         * Ends the animation of a view that is reused for another item.
         */
        void cancel(View view) {
            Animator animator = running.get(view.hashCode());
            if (animator != null) {
                // end rather than cancel, so the view reaches its final state and the end listener
                // clears the entry.
                animator.end();
            }
        }
    }
}
