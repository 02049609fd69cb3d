/*
 * Keeps the full friends list plus the subset now shown. matching builds the subset by a
 * case-insensitive substring test on the name. The Filter from getFilter runs matching off the
 * main thread, and publishResults swaps in the result and records the query. That recorded query
 * lets setFriends re-apply the current search to a new list. Status updates change the shown
 * friend objects in place, and a tap reports the friend bound to that row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.StatusObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The friends who play, as a grid to pick an opponent from. The search text filters them by
 * name.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendHolder> implements Filterable {

    public interface FriendSelectListener {
        void onFriendSelected(MPFriend friend);
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final ImageView status;
        final TextView name;
        final TextView level;

        FriendHolder(View view) {
            super(view);
            picture = view.findViewById(ViewIds.player_picture);
            status = view.findViewById(ViewIds.player_status);
            name = view.findViewById(ViewIds.player_name);
            level = view.findViewById(ViewIds.player_level);
        }
    }

    private final FriendSelectListener listener;
    /**
     * This list is never null after setFriends, and shown is always rebuilt from it.
     */
    private ArrayList<MPFriend> friends;
    /**
     * These are the rows the list displays. They are the same objects as in friends, only
     * filtered.
     */
    private ArrayList<MPFriend> shown;
    /**
     * This is the last search text that was published. It starts empty, so every friend shows.
     */
    private CharSequence query = "";

    public FriendsAdapter(FriendSelectListener listener, ArrayList<MPFriend> friends) {
        this.listener = listener;
        setFriends(friends);
    }

    /**
     * The current search text stays applied.
     */
    public void setFriends(ArrayList<MPFriend> friends) {
        this.friends = friends != null ? friends : new ArrayList<>();
        this.shown = matching(query);
        notifyDataSetChanged();
    }

    private ArrayList<MPFriend> matching(CharSequence text) {
        // The text is trimmed and lower-cased with Locale.ROOT, so matching does not depend on the
        // device language. Example: " Ann " becomes "ann" and matches "Joanna".
        String needle = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<MPFriend> result = new ArrayList<>();
        for (MPFriend friend : friends) {
            // An empty needle keeps every friend. A friend with a null name is kept only in that
            // case.
            if (needle.isEmpty() || (friend.getName() != null && friend.getName().toLowerCase(Locale.ROOT).contains(needle))) {
                result.add(friend);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filter runs this on a worker thread. It only reads friends and builds a new
                // list, leaving shown untouched until publishResults.
                ArrayList<MPFriend> filtered = matching(constraint);
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The query is stored here, on publish, so it changes only together with the list
                // actually shown. A later setFriends then re-applies the same search.
                query = constraint == null ? "" : constraint;
                shown = (ArrayList<MPFriend>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Shows a friend's new online status.
     */
    public void updateStatus(StatusObject status) {
        // Only shown friends are searched, so a friend hidden by the current filter keeps the old
        // status. Because shown holds the same objects as friends, a matched friend is updated in
        // both lists.
        for (int i = 0; i < shown.size(); i++) {
            MPFriend friend = shown.get(i);
            if (friend.getId() != null && friend.getId().equals(status.getId())) {
                friend.setStatus(status.getStatus());
                // Only the changed row is redrawn. Every shown entry with the same id is updated,
                // not just the first.
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FriendHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        MPFriend friend = shown.get(position);
        holder.name.setText(friend.getName());
        MPPlayer.setPlayerLevel(holder.level, friend.getLevel());
        MPPlayer.setProfileRoundImageView(holder.picture, friend.getPicture(), 100);
        MPPlayer.setPlayerStatus(holder.status, friend.getStatus());
        // The click captures the friend object bound here, not a position, so it reports that
        // friend even if the list is filtered later.
        holder.itemView.setOnClickListener(v -> listener.onFriendSelected(friend));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
