/*
 * Binds a list of MPPlayer to rows showing each player's name, level, round picture and online
 * status. setPlayers swaps in a whole new list and redraws every row.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

import java.util.ArrayList;

/**
 * The players of a friend match while it is being set up.
 */
public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.PlayerHolder> {

    static class PlayerHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView level;
        final ImageView status;

        PlayerHolder(View view) {
            super(view);
            picture = view.findViewById(ViewIds.player_picture);
            name = view.findViewById(ViewIds.player_name);
            level = view.findViewById(ViewIds.player_level);
            status = view.findViewById(ViewIds.player_status);
        }
    }

    /**
     * This list is never null: a null argument becomes an empty list, so getItemCount returns 0.
     */
    private ArrayList<MPPlayer> players;

    public PlayersAdapter(ArrayList<MPPlayer> players) {
        // The constructor does not notify, because no list view observes the adapter yet.
        this.players = players != null ? players : new ArrayList<>();
    }

    public void setPlayers(ArrayList<MPPlayer> players) {
        this.players = players != null ? players : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayerHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_player, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerHolder holder, int position) {
        // Rows are read straight from the list. If the list changes in place, the change only
        // shows through setPlayers or a notify call.
        MPPlayer player = players.get(position);
        holder.name.setText(player.getName());
        MPPlayer.setPlayerLevel(holder.level, player.getLevel());
        MPPlayer.setProfileRoundImageView(holder.picture, player.getPicture(), 100);
        MPPlayer.setPlayerStatus(holder.status, player.getStatus());
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
