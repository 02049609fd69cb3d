/*
 * Shows a multiple-choice logo's options and tracks one round of answering through a few state
 * fields. A tap goes through onOptionClicked, which sets locked and reports the option's text to
 * the SelectionListener. The owner then calls markCorrect, markWrong or markAnswer; each changes
 * the marks, rebinds every row and, after layout, tells the AnswerListener whether the list
 * overflows. Hints disable wrong options in a fixed order built in the constructor, and hintedOut
 * counts how many are out. clearSelection and reset undo this state, and release drops the
 * listeners and the list so that posted work does nothing.
 */
package app.logo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdsPrimary;

import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

/**
 * The answer options of a multiple-choice logo. The first tap locks the list and submits the
 * option; the holder then marks it right or wrong. Hints take wrong options out.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.OptionHolder> {

    /**
     * Told which option was tapped.
     */
    public interface SelectionListener {
        void onAnswerSubmitted(String answer);
    }

    /**
     * Told once a marked answer is on screen; the argument says whether the options overflow the
     * list's height.
     */
    public interface AnswerListener {
        void onAnswerPanelShown(boolean needsSpaceCorrection);
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final TextView text;

        OptionHolder(View view) {
            super(view);
            text = (TextView) view;
        }
    }

    private SelectionListener selectionListener;
    private AnswerListener answerListener;
    private final ArrayList<String> options;
    private final String answer;
    private final int optionHeight;
    /** Wrong options in the order hints take them out. */
    private final ArrayList<Integer> hintOrder = new ArrayList<>();
    /**
     * Positions drawn with the selected state to show a wrong answer.
     */
    private final HashSet<Integer> wrongMarked = new HashSet<>();
    /**
     * How many entries at the front of hintOrder are taken out; 0 shows every option.
     */
    private int hintedOut;
    /**
     * Stays -1 until an option is tapped.
     */
    private int selectedPosition = -1;
    private boolean locked;
    private boolean correctShown;
    private RecyclerView recyclerView;

    /**
     * The intersection type means one object must implement both listener interfaces; it is stored
     * in both fields.
     */
    public <T extends SelectionListener & AnswerListener> AnswersAdapter(T listener, Logo logo, int optionHeight) {
        this.selectionListener = listener;
        this.answerListener = listener;
        this.options = logo.getAnswers();
        this.answer = logo.getName();
        this.optionHeight = optionHeight;
        for (int i = 0; i < options.size(); i++) {
            // Every option that doesn't match the logo's name, ignoring case, may be hinted out;
            // the correct one never is.
            if (!isCorrect(i)) {
                hintOrder.add(i);
            }
        }
        // Seeding with the logo id makes the shuffle repeat: the same logo always loses the same
        // wrong options in the same order, so hints stay consistent between visits.
        Collections.shuffle(hintOrder, new Random(logo.getLid()));
    }

    private boolean isCorrect(int position) {
        return options.get(position).equalsIgnoreCase(answer);
    }

    private int getCorrectPosition() {
        for (int i = 0; i < options.size(); i++) {
            if (isCorrect(i)) {
                return i;
            }
        }
        // Returns -1 when no option matches the name.
        return -1;
    }

    private boolean isHintedOut(int position) {
        // Example: with options A, B, C, D, C correct, hintOrder shuffled to [3, 0, 1] and
        // hintedOut 2, D and A are out while B and C stay.
        return hintOrder.indexOf(position) >= 0 && hintOrder.indexOf(position) < hintedOut;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIdsPrimary.item_answer_option, parent, false);
        // Every row's height is forced to the value the caller passed, whatever the layout file
        // says.
        view.getLayoutParams().height = optionHeight;
        return new OptionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        holder.text.setText(options.get(position));
        // Each row's look comes from view states: disabled when hinted out, activated for the
        // correct option once it is shown, and selected for a wrong mark.
        holder.text.setEnabled(!isHintedOut(position));
        holder.text.setActivated(correctShown && isCorrect(position));
        holder.text.setSelected(wrongMarked.contains(position));
        // Reads the holder's position at click time, because the position it was bound with can be
        // stale after the holder is reused.
        holder.text.setOnClickListener(v -> onOptionClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private void onOptionClicked(int position) {
        // Only the first tap counts until clearSelection unlocks. Taps on hinted-out rows or after
        // release are ignored.
        if (locked || position == RecyclerView.NO_POSITION || isHintedOut(position) || selectionListener == null) {
            return;
        }
        locked = true;
        selectedPosition = position;
        selectionListener.onAnswerSubmitted(options.get(position));
    }

    /**
     * The tapped option; before a tap, the correct one (the tutorial points at it).
     */
    public int getSelectedPosition() {
        return selectedPosition >= 0 ? selectedPosition : getCorrectPosition();
    }

    public void markCorrect() {
        correctShown = true;
        notifyDataSetChanged();
        notifyPanelShown();
    }

    /**
     * Marks the given option wrong and shows the correct one.
     */
    public void markWrong(String answer) {
        wrongMarked.add(options.indexOf(answer));
        // Both the wrong mark and the correct option's activated state appear after the rebind
        // below.
        correctShown = true;
        notifyDataSetChanged();
        notifyPanelShown();
    }

    /**
     * Marks the given option wrong without showing the correct one.
     */
    public void markAnswer(String answer) {
        // Locks the list itself, so this also works when no tap came first.
        locked = true;
        wrongMarked.add(options.indexOf(answer));
        notifyDataSetChanged();
        notifyPanelShown();
    }

    private void notifyPanelShown() {
        if (recyclerView != null && answerListener != null) {
            // Posted so the check runs after the rebind has been laid out. The fields are checked
            // again because release may have run in between.
            recyclerView.post(() -> {
                if (answerListener != null && recyclerView != null) {
                    // True when the total height of the options is larger than the list's visible
                    // height.
                    answerListener.onAnswerPanelShown(recyclerView.computeVerticalScrollRange() > recyclerView.getHeight());
                }
            });
        }
    }

    /**
     * Takes hintsValue wrong options out in total.
     */
    public void showHint(int hintsValue) {
        // Clamped: with 3 wrong options, showHint(5) takes out all 3 and leaves only the correct
        // one.
        hintedOut = Math.min(hintsValue, hintOrder.size());
        notifyDataSetChanged();
    }

    /**
     * Takes count more wrong options out.
     */
    public void applyHint(int count) {
        // Builds on the current total, so two calls of applyHint(1) equal showHint(2).
        showHint(hintedOut + count);
    }

    /**
     * Drops the tap and its marks, so the options can be tapped again.
     */
    public void clearSelection() {
        selectedPosition = -1;
        locked = false;
        wrongMarked.clear();
        correctShown = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the tap, the marks and the hints.
     */
    public void reset() {
        // Clears the hints first, so clearSelection's rebind covers both changes at once.
        hintedOut = 0;
        clearSelection();
    }

    public void release() {
        selectionListener = null;
        answerListener = null;
        recyclerView = null;
    }
}
