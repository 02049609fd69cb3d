/*
 * Holds the answers of one round and draws every mark from a few index fields: the player's tap,
 * the correct answer and the opponent's pick, where -1 means none. setLogo starts a round and
 * clears those marks. Each show or onAnswer method sets one mark and redraws every row. A tap goes
 * through onAnswerClicked, which accepts only the first tap of a round and passes it to the
 * Listener. The server's replies then come back through the show and onAnswer methods.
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
import com.telvevel.logocore.models.socket.LogoObject;

import java.util.ArrayList;

/**
 * The answers of a multiplayer round. The first tap locks the round and reports the answer; the
 * server's result then marks the player's pick, the correct answer and the opponent's pick.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerHolder> {

    public interface Listener {
        void onAnswerSelected(int answerIndex);
    }

    static class AnswerHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final ImageView opponent;
        final View opponentMark;

        AnswerHolder(View view) {
            super(view);
            text = view.findViewById(ViewIds.mp_answer_text);
            opponent = view.findViewById(ViewIds.mp_answer_opponent);
            opponentMark = view.findViewById(ViewIds.mp_answer_opponent_mark);
        }
    }

    private final Listener listener;
    private final MPPlayer opponent;
    /**
     * This is a fixed row height in pixels, written into each inflated row's layout params. Zero
     * or less keeps the layout's own height.
     */
    private final int rowHeight;
    private ArrayList<String> answers = new ArrayList<>();
    /**
     * This is the row the player tapped, or -1 until the first tap. Once it is set, later taps are
     * ignored until setLogo resets it.
     */
    private int selected;
    private boolean myAnswerCorrect;
    /**
     * This stays false until onAnswerCorrect or onAnswerWrong arrives. Until then the tapped row
     * shows neither state, so only the server's verdict colours the player's pick.
     */
    private boolean myAnswerMarked;
    private int correct;
    private int opponentPick;
    /**
     * setLogo does not reset this flag. It is only read on the row equal to opponentPick, and
     * opponentPick is -1 after a reset.
     */
    private boolean opponentCorrect;

    public AnswerAdapter(Listener listener, LogoObject logo, MPPlayer opponent, int rowHeight) {
        this.listener = listener;
        this.opponent = opponent;
        this.rowHeight = rowHeight;
        setLogo(logo);
    }

    /**
     * The next round: its answers, with every mark cleared.
     */
    public void setLogo(LogoObject logo) {
        // A null logo or a null answer list gives an empty round, so getItemCount returns 0 and
        // nothing is drawn.
        answers = logo != null && logo.getAnswers() != null ? logo.getAnswers() : new ArrayList<>();
        selected = -1;
        myAnswerMarked = false;
        correct = -1;
        opponentPick = -1;
        notifyDataSetChanged();
    }

    public void showCorrectAnswer(int index) {
        correct = index;
        notifyDataSetChanged();
    }

    public void showOpponentCorrect(int index) {
        opponentPick = index;
        opponentCorrect = true;
        notifyDataSetChanged();
    }

    public void showOpponentWrong(int index) {
        opponentPick = index;
        opponentCorrect = false;
        notifyDataSetChanged();
    }

    public void onAnswerCorrect() {
        myAnswerMarked = true;
        myAnswerCorrect = true;
        notifyDataSetChanged();
    }

    public void onAnswerWrong() {
        myAnswerMarked = true;
        myAnswerCorrect = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_mp_answer, parent, false);
        if (rowHeight > 0) {
            view.getLayoutParams().height = rowHeight;
        }
        return new AnswerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerHolder holder, int position) {
        holder.text.setText(answers.get(position));
        boolean mine = position == selected;
        // Activated marks a correct row: either the correct index, or the player's pick once it is
        // confirmed right. Selected marks a confirmed wrong pick. Example: tap row 2, then
        // onAnswerWrong, then showCorrectAnswer(0) leaves row 0 activated and row 2 selected.
        holder.text.setActivated(position == correct || (mine && myAnswerMarked && myAnswerCorrect));
        holder.text.setSelected(mine && myAnswerMarked && !myAnswerCorrect);
        // The click reads the holder's position at click time, not the bound position, so it stays
        // right if rows move. A NO_POSITION result is dropped in onAnswerClicked.
        holder.text.setOnClickListener(v -> onAnswerClicked(holder.getAdapterPosition()));

        boolean opponentHere = position == opponentPick;
        // INVISIBLE rather than GONE keeps the space reserved, so every row has the same layout
        // whether or not it carries the opponent's marker.
        holder.opponent.setVisibility(opponentHere ? View.VISIBLE : View.INVISIBLE);
        holder.opponentMark.setVisibility(opponentHere ? View.VISIBLE : View.INVISIBLE);
        if (opponentHere) {
            holder.opponentMark.setActivated(opponentCorrect);
            holder.opponentMark.setSelected(!opponentCorrect);
            if (opponent != null) {
                MPPlayer.setProfileRoundImageView(holder.opponent, opponent.getPicture(), 64);
            }
        }
    }

    private void onAnswerClicked(int position) {
        // A second tap, or a tap on a row that has no adapter position, returns early. The
        // listener therefore hears at most one answer per round.
        if (selected >= 0 || position == RecyclerView.NO_POSITION) {
            return;
        }
        selected = position;
        notifyDataSetChanged();
        listener.onAnswerSelected(position);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }
}
