/*
 * Draws a flat mixed list in which String rows are group headers and OpponentMatch rows are
 * matches; instanceof tells them apart. setMatches replaces the rows together with the per-group
 * "has more" flags. addMatch, updateMatch and removeMatch pull the matches out of the rows, edit
 * that plain list and rebuild the rows through MatchListBuilder, which regroups them. Calls
 * arriving off the main thread are re-posted there first. release clears the fragment manager, so
 * header and match clicks that open dialogs do nothing afterwards.
 */
package adapters;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogHelper;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import app.socket.MatchEvents;

import builders.MatchListBuilder;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.socket.StatusObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import util.ResourceUtils;

/**
 * The player's matches, grouped (requests, in progress, finished) under header rows. A request
 * asks the server for its invitation again, a finished match offers a rematch, and a header of a
 * group the server has more of opens the whole group.
 */
public class MatchesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum Mode {
        /** All groups, with "see all" on groups the server has more of. */
        MATCHES,
        /** One group in full (MatchListFragment). */
        GROUP
    }

    /**
     * These are the two view types, chosen by the class of each row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MATCH = 1;

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView more;

        HeaderHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.match_group_title);
            more = view.findViewById(ViewIds.match_group_more);
        }
    }

    static class MatchHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final ImageView status;
        final TextView name;
        final TextView level;
        final TextView state;

        MatchHolder(View view) {
            super(view);
            picture = view.findViewById(ViewIds.player_picture);
            status = view.findViewById(ViewIds.player_status);
            name = view.findViewById(ViewIds.player_name);
            level = view.findViewById(ViewIds.player_level);
            state = view.findViewById(ViewIds.match_state_text);
        }
    }

    /**
     * This field is not final so that release can clear it. Every click that opens a dialog checks
     * it for null first.
     */
    private FragmentManager fragmentManager;
    private final Mode mode;
    /**
     * Each header is a String group key followed by that group's matches. Any row that is not an
     * OpponentMatch is treated as a header and cast to String when bound.
     */
    private ArrayList<Object> rows;
    /**
     * This maps a group key to whether the server holds more matches of that group. A missing key
     * counts as false. It starts empty, so no "see all" shows before setMatches.
     */
    private HashMap<String, Boolean> hasMoreByGroup = new HashMap<>();

    public MatchesAdapter(FragmentActivity activity, FragmentManager fragmentManager, Mode mode, ArrayList<Object> rows) {
        this.fragmentManager = fragmentManager;
        this.mode = mode;
        this.rows = rows != null ? rows : new ArrayList<>();
    }

    public void setMatches(HashMap<String, Boolean> hasMoreByGroup, ArrayList<Object> rows) {
        this.hasMoreByGroup = hasMoreByGroup != null ? hasMoreByGroup : new HashMap<>();
        this.rows = rows != null ? rows : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Collects the matches in row order and drops the headers. The indexes returned by indexOf
     * refer to this list, not to rows.
     */
    private ArrayList<OpponentMatch> matches() {
        ArrayList<OpponentMatch> matches = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof OpponentMatch) {
                matches.add((OpponentMatch) row);
            }
        }
        return matches;
    }

    private void rebuild(ArrayList<OpponentMatch> matches) {
        // Only the rows are replaced here; hasMoreByGroup is left as it was, so the "see all"
        // flags survive single-match edits.
        rows = new MatchListBuilder().build(matches, null);
        notifyDataSetChanged();
    }

    /**
     * Socket events reach the list on the socket's thread: their change is posted to the main thread, where the
     * list view reads the rows. True when it was posted.
     */
    private boolean postedToMainThread(Runnable change) {
        // On the main thread the caller applies the change itself.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // The posted lambda calls the same public method again on the main thread, where this
        // check returns false and the change runs.
        new Handler(Looper.getMainLooper()).post(change);
        return true;
    }

    private int indexOf(String matchId) {
        ArrayList<OpponentMatch> matches = matches();
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i).getId().equals(matchId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new match goes first in its group.
     */
    public void addMatch(OpponentMatch match) {
        if (postedToMainThread(() -> addMatch(match))) {
            return;
        }
        ArrayList<OpponentMatch> matches = matches();
        // A match already in the list under the same id is removed first, so the id appears only
        // once. The new match then goes to index 0, ahead of every other match.
        int index = indexOf(match.getId());
        if (index >= 0) {
            matches.remove(index);
        }
        matches.add(0, match);
        rebuild(matches);
    }

    /**
     * Replaces the match with the same id; its group may have changed.
     */
    public void updateMatch(OpponentMatch match) {
        if (postedToMainThread(() -> updateMatch(match))) {
            return;
        }
        // indexOf and matches() each build a fresh list from the same rows in the same order, so
        // this index is valid for the list fetched below. An unknown id changes nothing.
        int index = indexOf(match.getId());
        if (index < 0) {
            return;
        }
        ArrayList<OpponentMatch> matches = matches();
        matches.set(index, match);
        rebuild(matches);
    }

    public void removeMatch(String matchId) {
        if (postedToMainThread(() -> removeMatch(matchId))) {
            return;
        }
        int index = indexOf(matchId);
        if (index < 0) {
            return;
        }
        ArrayList<OpponentMatch> matches = matches();
        matches.remove(index);
        rebuild(matches);
    }

    /**
     * Shows an opponent's new online status on their matches.
     */
    public void updateStatus(StatusObject status) {
        // The opponent objects held in rows are changed in place, so no rebuild is needed. One
        // full redraw covers every match against that opponent.
        for (OpponentMatch match : matches()) {
            MPPlayer opponent = opponentOf(match);
            if (opponent != null && opponent.getId() != null && opponent.getId().equals(status.getId())) {
                opponent.setStatus(status.getStatus());
            }
        }
        notifyDataSetChanged();
    }

    public void release() {
        fragmentManager = null;
    }

    private static MPPlayer opponentOf(OpponentMatch match) {
        // Returns the first opponent of the match, or null when the list is null or empty.
        return match.getOpponents() != null && !match.getOpponents().isEmpty() ? match.getOpponents().get(0) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof OpponentMatch ? TYPE_MATCH : TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(ResourceIdsPrimary.item_match_header, parent, false));
        }
        return new MatchHolder(inflater.inflate(ResourceIdsPrimary.item_match, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (holder instanceof HeaderHolder) {
            // Header rows must be Strings for this cast.
            bindHeader((HeaderHolder) holder, (String) row, position);
        } else {
            bindMatch((MatchHolder) holder, (OpponentMatch) row);
        }
    }

    /**
     * Any key other than "Requests" and "Progress", including "Finished", gets the finished title.
     */
    public static String getGroupTitle(String group) {
        switch (group) {
            case "Requests":
                return ResourceUtils.getString(ResourceIdsExtended.matches_group_requests);
            case "Progress":
                return ResourceUtils.getString(ResourceIdsExtended.matches_group_progress);
            default:
                return ResourceUtils.getString(ResourceIdsExtended.matches_group_finished);
        }
    }

    private void bindHeader(HeaderHolder holder, String group, int position) {
        holder.title.setText(getGroupTitle(group));
        Boolean more = hasMoreByGroup.get(group);
        // "See all" shows only in MATCHES mode, when the group's flag is true and a row follows
        // the header. That next row is cast to OpponentMatch and taken as the group's first match.
        if (mode == Mode.MATCHES && more != null && more && position + 1 < rows.size()) {
            OpponentMatch first = (OpponentMatch) rows.get(position + 1);
            holder.more.setVisibility(View.VISIBLE);
            // The click opens the match dialog with that first match. After release it does
            // nothing.
            holder.more.setOnClickListener(v -> {
                if (fragmentManager != null) {
                    DialogHelper.showOpponentMatchDialog(fragmentManager, first);
                }
            });
        } else {
            // Holders are reused, so the link and its listener are cleared explicitly on headers
            // that must not show them.
            holder.more.setVisibility(View.GONE);
            holder.more.setOnClickListener(null);
        }
    }

    private void bindMatch(MatchHolder holder, OpponentMatch match) {
        MPPlayer opponent = opponentOf(match);
        if (opponent != null) {
            holder.name.setText(opponent.getName());
            MPPlayer.setPlayerLevel(holder.level, opponent.getLevel());
            MPPlayer.setProfileRoundImageView(holder.picture, opponent.getPicture(), 100);
            MPPlayer.setPlayerStatus(holder.status, opponent.getStatus());
        }
        // String.valueOf turns a null group into "null", which goes to the default branch instead
        // of making the switch throw.
        switch (String.valueOf(match.getGroup())) {
            case "Requests":
                holder.state.setText(ResourceUtils.getString(ResourceIdsExtended.invite_received));
                // A request row asks the server for its invitation again, using the match id and
                // its creator.
                holder.itemView.setOnClickListener(v -> MatchEvents.fetchMatchInvite(match.getId(), match.getCreatedBy()));
                break;
            case "Finished":
                // The record is formatted with Locale.US, so the win and loss counts print with
                // the same digits on every device.
                holder.state.setText(String.format(Locale.US, ResourceUtils.getString(ResourceIdsExtended.match_record_format), match.getMyWins(), match.getMyLosses()));
                holder.itemView.setOnClickListener(v -> {
                    if (fragmentManager != null && opponent != null) {
                        DialogHelper.showMultiplayerPlayerDialog(fragmentManager, opponent);
                    }
                });
                break;
            default:
                holder.state.setText(ResourceUtils.getString(ResourceIdsExtended.STR_WAITING));
                // An in-progress row clears any click listener a reused holder still carries.
                holder.itemView.setOnClickListener(null);
                break;
        }
    }
}
