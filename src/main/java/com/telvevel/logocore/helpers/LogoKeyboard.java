/*
 * Runs keyboard mode's answer input. The constructor records which name positions are letters or
 * digits. draw lays out the slots, calls buildKeys to lay out the keys, and then locks the letters
 * in the free-hint mask. Locking needs answerKeys, which buildKeys fills, so the order in draw
 * matters. Three arrays share one index per answer letter: slots, slotKeys and locked. answerKeys
 * links each answer letter to its key. Keys and slots trade letters through fillSlot and
 * clearSlot: a used key is hidden, and it shows again when its slot is cleared. release drops the
 * views, activity and listener, after which draw does nothing.
 */
package com.telvevel.logocore.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * The letter keyboard of keyboard mode. It draws one slot per letter of the answer and a grid of
 * keys (the answer's letters plus fillers, shuffled the same way for a logo every time). A key
 * fills the next free slot, a filled slot gives its letter back, and a full set of slots is
 * submitted to the listener. Hinted letters are locked in their slots.
 */
public class LogoKeyboard {

    public interface Listener {
        void onAnswerSelected(String answer);
    }

    private static final int KEYS_PER_ROW = 7;
    private static final String FILLER_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private FragmentActivity activity;
    private final Logo logo;
    private final String name;
    private Listener listener;

    /** Indices in the name of the characters that are typed (letters and digits). */
    private final ArrayList<Integer> letterPositions = new ArrayList<>();
    /**
     * Key k is the k-th key in display order. Fillers and answer letters are mixed together in
     * this list.
     */
    private final ArrayList<KeyboardKey> keys = new ArrayList<>();
    /** For each letter of the answer, the key that carries it. */
    private int[] answerKeys = new int[0];
    private TextView[] slots = new TextView[0];
    /** For each slot, the key that filled it, or -1. */
    private int[] slotKeys = new int[0];
    /**
     * A locked slot holds a hinted letter and cannot be cleared by tapping it or filled by a key.
     */
    private boolean[] locked = new boolean[0];
    private ViewGroup slotsContainer;
    private ViewGroup keysContainer;

    public LogoKeyboard(FragmentActivity activity, Logo logo) {
        this.activity = activity;
        this.logo = logo;
        // A null name is treated as empty, which gives no slots and an answer that never
        // completes.
        this.name = logo.getName() != null ? logo.getName() : "";
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetterOrDigit(name.charAt(i))) {
                letterPositions.add(i);
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Builds the slots and keys into the keyboard containers of root. The logo's free-letter mask
     * (bit i = letter i) is shown as hinted letters.
     */
    public void draw(View root, boolean tutorialEnabled) {
        slotsContainer = root.findViewById(ViewIds.keyboard_slots);
        keysContainer = root.findViewById(ViewIds.keyboard_keys);
        if (activity == null || slotsContainer == null || keysContainer == null) {
            return;
        }
        slotsContainer.removeAllViews();
        keysContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);

        int letterCount = letterPositions.size();
        // The arrays are re-created on every draw, so any typed or locked state from an earlier
        // draw is lost.
        slots = new TextView[letterCount];
        slotKeys = new int[letterCount];
        locked = new boolean[letterCount];
        LinearLayout row = null;
        int slot = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // A new slot row starts at the first character and at each space. The space itself
            // gets no view, so words wrap as whole rows.
            if (row == null || c == ' ') {
                row = newRow();
                slotsContainer.addView(row);
                if (c == ' ') {
                    continue;
                }
            }
            TextView view = (TextView) inflater.inflate(ResourceIdsPrimary.item_keyboard_slot, row, false);
            // Only letters and digits get a slot. Each one takes the next slot number, so slot
            // numbers follow letterPositions.
            if (Character.isLetterOrDigit(c)) {
                final int index = slot;
                slots[slot] = view;
                slotKeys[slot] = -1;
                view.setOnClickListener(v -> onSlotClicked(index));
                slot++;
            } else {
                // Punctuation is shown as fixed text with no slot background and cannot be tapped.
                view.setText(String.valueOf(c));
                view.setBackground(null);
            }
            row.addView(view);
        }

        buildKeys(inflater, tutorialEnabled);

        int mask = logo.getFreeHintLetters();
        // Bit i of the mask locks slot i, so a mask of 5 (binary 101) locks slots 0 and 2. Only
        // the first 31 letters can be locked this way, because the loop stops before the sign bit.
        for (int i = 0; i < letterCount && i < 31; i++) {
            if ((mask & (1 << i)) != 0) {
                lockSlot(i);
            }
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        return row;
    }

    /**
     * The answer's letters plus fillers up to whole rows (at least two), shuffled with the logo id
     * as seed. While the tutorial runs, keys type on touch so its click listeners can coexist.
     */
    private void buildKeys(LayoutInflater inflater, boolean tutorialEnabled) {
        keys.clear();
        int letterCount = letterPositions.size();
        // The key count is the letter count plus two, rounded up to whole rows of 7, and never
        // less than 14. With 5 letters: (5+2+6)/7 = 1 row, raised to 14 keys. With 13 letters:
        // (13+2+6)/7 = 3 rows, or 21 keys.
        int total = Math.max(2 * KEYS_PER_ROW, ((letterCount + 2 + KEYS_PER_ROW - 1) / KEYS_PER_ROW) * KEYS_PER_ROW);
        // The same seed draws the fillers and then the shuffle. A logo therefore gets the same
        // keys in the same places on every draw, and changing the draw order would change the
        // layout.
        Random random = new Random(logo.getLid());

        ArrayList<Character> letters = new ArrayList<>();
        for (int position : letterPositions) {
            // Key letters are uppercased. buildAnswer relies on this when it compares them with
            // the name.
            letters.add(Character.toUpperCase(name.charAt(position)));
        }
        while (letters.size() < total) {
            letters.add(FILLER_LETTERS.charAt(random.nextInt(FILLER_LETTERS.length())));
        }
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            order.add(i);
        }
        // Fillers are added after the answer letters, so any index below letterCount is an answer
        // letter.
        Collections.shuffle(order, random);

        // order.get(k) is the letter index shown on key k.
        answerKeys = new int[letterCount];
        LinearLayout row = null;
        for (int k = 0; k < total; k++) {
            if (k % KEYS_PER_ROW == 0) {
                row = newRow();
                keysContainer.addView(row);
            }
            int letterIndex = order.get(k);
            char letter = letters.get(letterIndex);
            TextView view = (TextView) inflater.inflate(ResourceIdsPrimary.item_keyboard_key, row, false);
            view.setText(String.valueOf(letter));
            final int keyIndex = k;
            if (tutorialEnabled) {
                // The tutorial sets its own click listener on the key it points at, so typing
                // goes on the touch instead.
                view.setClickable(true);
                view.setOnTouchListener((v, event) -> {
                    if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                        onKeyClicked(keyIndex);
                    }
                    // Returning false leaves the touch unconsumed, so the tutorial's click
                    // listener still fires after typing.
                    return false;
                });
            } else {
                view.setOnClickListener(v -> onKeyClicked(keyIndex));
            }
            row.addView(view);
            keys.add(new KeyboardKey(letter, view));
            if (letterIndex < letterCount) {
                // Filler keys have no entry. Each answer letter gets exactly one key because every
                // index appears once in order.
                answerKeys[letterIndex] = k;
            }
        }
    }

    private void onKeyClicked(int keyIndex) {
        // A key already in a slot is ignored. Its view is hidden, but the touch path could still
        // deliver a tap.
        if (isKeyInSlot(keyIndex)) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            // Keys fill the first slot from the left that is empty and not locked.
            if (slotKeys[i] == -1 && !locked[i]) {
                fillSlot(i, keyIndex);
                if (isComplete() && listener != null) {
                    // Submitted on each completion, including when the answer is completed again
                    // after a slot was cleared and refilled.
                    listener.onAnswerSelected(buildAnswer());
                }
                return;
            }
        }
    }

    private void onSlotClicked(int slot) {
        if (locked[slot] || slotKeys[slot] == -1) {
            return;
        }
        clearSlot(slot);
    }

    private boolean isKeyInSlot(int keyIndex) {
        for (int key : slotKeys) {
            if (key == keyIndex) {
                return true;
            }
        }
        return false;
    }

    private void fillSlot(int slot, int keyIndex) {
        slotKeys[slot] = keyIndex;
        slots[slot].setText(String.valueOf(keys.get(keyIndex).getLetter()));
        // INVISIBLE keeps the key's space, so the grid does not shift while letters are used.
        keys.get(keyIndex).getView().setVisibility(View.INVISIBLE);
    }

    private void clearSlot(int slot) {
        int keyIndex = slotKeys[slot];
        slotKeys[slot] = -1;
        slots[slot].setText("");
        if (keyIndex >= 0) {
            keys.get(keyIndex).getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the answer's own letter into a slot for good.
     */
    private void lockSlot(int slot) {
        // Locking an already-locked slot, or a slot index beyond the answer, does nothing.
        if (slot >= slots.length || locked[slot]) {
            return;
        }
        if (slotKeys[slot] != -1) {
            clearSlot(slot);
        }
        int keyIndex = answerKeys[slot];
        // The answer's key may already be typed in another slot. That slot is emptied so that no
        // key sits in two slots.
        for (int i = 0; i < slots.length; i++) {
            if (slotKeys[i] == keyIndex) {
                clearSlot(i);
            }
        }
        fillSlot(slot, keyIndex);
        locked[slot] = true;
        slots[slot].setActivated(true);
    }

    private boolean isComplete() {
        for (int key : slotKeys) {
            if (key == -1) {
                return false;
            }
        }
        // An answer with no letters never counts as complete.
        return slotKeys.length > 0;
    }

    /**
     * The typed answer in the name's form: spaces and punctuation kept, and a letter that matches
     * the name's letter written as the name writes it.
     */
    private String buildAnswer() {
        StringBuilder answer = new StringBuilder(name);
        for (int i = 0; i < slots.length; i++) {
            int position = letterPositions.get(i);
            char typed = keys.get(slotKeys[i]).getLetter();
            char expected = name.charAt(position);
            // Example: name "ab", typed "AX" gives "aX". A matching letter keeps the name's case,
            // and a wrong one stays uppercase.
            answer.setCharAt(position, Character.toUpperCase(expected) == typed ? expected : typed);
        }
        return answer.toString();
    }

    public int getKeyCount() {
        return keys.size();
    }

    public int getLetterCount() {
        return letterPositions.size();
    }

    /**
     * Grows the keys in, key i starting staggerDelayMs + i * timePerKeyMs after now.
     */
    public void animateKeys(int durationMs, int staggerDelayMs, int timePerKeyMs) {
        for (int i = 0; i < keys.size(); i++) {
            View view = keys.get(i).getView();
            view.setScaleX(0f);
            view.setScaleY(0f);
            // Example: stagger 100 and 50 per key start key 3 at 100 + 3 × 50 = 250 ms.
            view.animate().scaleX(1f).scaleY(1f).setDuration(durationMs).setStartDelay(staggerDelayMs + (long) i * timePerKeyMs);
        }
    }

    /**
     * The key that carries letter index of the answer.
     */
    public KeyboardKey getKey(int index) {
        // Needs index below the letter count and keys built by draw.
        return keys.get(answerKeys[index]);
    }

    /**
     * hint is the answer with the hinted letters shown and the others as "_"; each shown letter
     * is locked in its slot.
     */
    public void setHint(String hint) {
        if (hint == null) {
            return;
        }
        for (int i = 0; i < letterPositions.size() && i < slots.length; i++) {
            int position = letterPositions.get(i);
            // hint is indexed by name position, not slot number. For the name "A B", the hint "A
            // _" locks slot 0 only.
            if (position < hint.length() && hint.charAt(position) != '_') {
                lockSlot(i);
            }
        }
    }

    public int getHintCount() {
        // Counts every locked slot, whether it was locked by the free-letter mask or by setHint.
        int count = 0;
        for (boolean l : locked) {
            if (l) {
                count++;
            }
        }
        return count;
    }

    public void release() {
        listener = null;
        activity = null;
        if (slotsContainer != null) {
            slotsContainer.removeAllViews();
        }
        if (keysContainer != null) {
            keysContainer.removeAllViews();
        }
        keys.clear();
    }
}
