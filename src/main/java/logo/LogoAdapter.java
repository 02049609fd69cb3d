/*
 * Supplies the pages of a logo pager by mapping each adapter position onto the logo list with a
 * modulo, so that with infinite scroll the same logos repeat INFINITE_REPEATS times.
 * onCreateViewHolder picks the holder class once, from the singleLogo flag. onBindViewHolder and
 * onViewRecycled keep boundHolders in step, so each holder's unbindLogo runs once per bind.
 * release unbinds whatever is still bound and drops the activity and host. hasPrevious and hasNext
 * feed the navigation buttons and both answer true whenever the pager is infinite.
 */
package logo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.LogoDailyViewHolder;
import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsPrimary;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.views.LogoPagerFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The pages of the logo pager, one per logo. With infinite scroll the logos repeat over a large
 * range of positions. The single-logo pager (the daily puzzle) gets the daily page holder.
 */
public class LogoAdapter extends RecyclerView.Adapter<LogoViewHolder> {

    /** Repeats of the logo list with infinite scroll; even, so the middle is a first logo. */
    private static final int INFINITE_REPEATS = 1000;

    private FragmentActivity activity;
    private ArrayList<Logo> logos;
    private LogoPagerFragment host;
    private final boolean singleLogo;
    /**
     * Holders whose logo is bound right now; membership decides whether a rebind or a recycle must
     * call unbindLogo, and release walks it.
     */
    private final HashSet<LogoViewHolder> boundHolders = new HashSet<>();

    public LogoAdapter(FragmentActivity activity, ArrayList<Logo> logos, LogoPagerFragment host, boolean singleLogo) {
        this.activity = activity;
        // A null list becomes an empty one, so isInfinite and getItemCount never need a null
        // check.
        this.logos = logos != null ? logos : new ArrayList<>();
        this.host = host;
        this.singleLogo = singleLogo;
    }

    private boolean isInfinite() {
        // Infinite scroll needs a multi-logo pager, at least one logo and the config switch on; it
        // is read on each call, so a config change alters the item count.
        return !singleLogo && !logos.isEmpty() && ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled();
    }

    @NonNull
    @Override
    public LogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.logo_page, parent, false);
        return singleLogo ? new LogoDailyViewHolder(activity, view, host) : new LogoViewHolder(activity, view, host);
    }

    @Override
    public void onBindViewHolder(@NonNull LogoViewHolder holder, int position) {
        // A page bound again in place (the logos changed) first drops its old logo.
        if (boundHolders.contains(holder)) {
            holder.unbindLogo();
        }
        // The position wraps onto the list: with 7 logos, position 15 binds logos.get(1); without
        // infinite scroll the position is below the size and the modulo leaves it unchanged.
        holder.bindLogo(logos.get(position % logos.size()), position);
        boundHolders.add(holder);
    }

    @Override
    public void onViewRecycled(@NonNull LogoViewHolder holder) {
        super.onViewRecycled(holder);
        // A page that release already unbound is not unbound twice.
        if (boundHolders.remove(holder)) {
            holder.unbindLogo();
        }
    }

    @Override
    public int getItemCount() {
        // With 7 logos and infinite scroll this gives 7000 positions; otherwise one per logo.
        return isInfinite() ? logos.size() * INFINITE_REPEATS : logos.size();
    }

    public void setLogos(ArrayList<Logo> logos) {
        this.logos = logos != null ? logos : new ArrayList<>();
        // A whole-data change rebinds the visible holders in place, which is the case the contains
        // check in onBindViewHolder handles.
        notifyDataSetChanged();
    }

    /**
     * Whether a page exists before position (the previous button).
     */
    public boolean hasPrevious(int position) {
        return isInfinite() || position > 0;
    }

    /**
     * Whether a page exists after position (the next button).
     */
    public boolean hasNext(int position) {
        // Without infinite scroll the last page is at getItemCount() - 1.
        return isInfinite() || position < getItemCount() - 1;
    }

    /**
     * Unbinds every page still bound and drops the references.
     */
    public void release() {
        for (LogoViewHolder holder : boundHolders) {
            holder.unbindLogo();
        }
        // With the set emptied, a later onViewRecycled finds the holder absent and skips a second
        // unbindLogo.
        boundHolders.clear();
        activity = null;
        host = null;
    }
}
