/*
 * Combines content fields read from JSON with per-screen state that the JsonIgnore marks keep out
 * of serialization. Image URLs are built from the configured CDN base, and solved state is read
 * from keyboard progress in the GameData singleton. The credits JSON string is parsed lazily into
 * a cached list that every credits getter goes through. The name helpers count only letters and
 * digits, so masks and lengths ignore spaces and punctuation.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telvevel.logocore.helpers.JsonSerializer;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.GameData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One puzzle of a pack: its image, the answer (the name), clues and, for multiple choice, the
 * answer options. The fields marked JsonIgnore are runtime state of the screen that shows it.
 */
public class Logo implements Serializable {

    private int lid;
    private int pid;
    private int cid;
    private String name;
    private String question;
    private String image;

    /**
     * Accepts both the camel-case and the snake_case key in the JSON.
     */
    @SerializedName(value = "answerImage", alternate = "answer_image")
    private String answerImage;

    private int rating;
    private String wiki;
    private String link;
    private String clue1;
    private String clue2;

    /**
     * The image credits as the content gives them: a JSON array of {@link ImageCredits}.
     */
    @SerializedName(value = "imageCredits", alternate = "image_credits")
    private String imageCredits;

    private ArrayList<String> answers;
    private int order;

    @JsonSerializer.JsonIgnore
    private ArrayList<ImageCredits> imageCreditsList;
    @JsonSerializer.JsonIgnore
    private boolean answered;
    @JsonSerializer.JsonIgnore
    private int freeHintLetters;
    @JsonSerializer.JsonIgnore
    private boolean revealUsed;
    @JsonSerializer.JsonIgnore
    private boolean hintsAwarded;
    @JsonSerializer.JsonIgnore
    private int awardedHintsAmount;
    @JsonSerializer.JsonIgnore
    private boolean likeGiven;

    public int getLid() {
        return lid;
    }

    public int getPid() {
        return pid;
    }

    public int getCid() {
        return cid;
    }

    /**
     * The answer.
     */
    public String getName() {
        return name;
    }

    public String getQuestion() {
        return question;
    }

    public String getWiki() {
        return wiki;
    }

    public boolean hasWiki() {
        return !TextUtils.isEmpty(wiki);
    }

    public String getLink() {
        return link;
    }

    public boolean hasLink() {
        return !TextUtils.isEmpty(link);
    }

    public String getClue1() {
        return clue1;
    }

    public String getClue2() {
        return clue2;
    }

    /**
     * The multiple-choice options, the answer among them.
     */
    public ArrayList<String> getAnswers() {
        // Missing options read as a new empty list; adding to it does not change the logo.
        return answers == null ? new ArrayList<>() : answers;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Points this logo adds to the score when solved.
     */
    public int getRating() {
        return rating;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(image);
    }

    public String getImageUrl() {
        // Built on each call, so a change to the CDN base in the config applies at once.
        return ConfigManager.getInstance().getCdnUrl() + "logos/" + image;
    }

    public String getAnswerImageUrl() {
        return ConfigManager.getInstance().getCdnUrl() + "logos/" + answerImage;
    }

    /**
     * Solved in keyboard mode; multiple choice keeps its answers in the pack's current attempt.
     */
    public boolean isSolved() {
        // Looked up by lid in the keyboard progress index, so it reflects solves made on any
        // screen.
        return GameData.getInstance().getKBGameData().isSolved(lid);
    }

    /**
     * The answer with its first shownLetters letters kept and every other letter as "_". Spaces
     * and punctuation stay, so "Blue Falcon" with 2 gives "Bl__ ______".
     */
    public String getMaskedName(int shownLetters) {
        StringBuilder masked = new StringBuilder();
        int letters = 0;
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                // Only letters and digits advance the count, so spaces never use up a shown
                // letter: with 3 shown, AB CD gives AB C_.
                masked.append(letters < shownLetters ? c : '_');
                letters++;
            } else {
                masked.append(c);
            }
        }
        return masked.toString();
    }

    /**
     * Counts what getMaskedName blanks when shownLetters is 0; for example Coca-Cola gives 8.
     */
    public int getLetterCount() {
        int letters = 0;
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                letters++;
            }
        }
        return letters;
    }

    /**
     * Parses the credits once; later calls keep the first result.
     */
    public void updateImageCredits() {
        // A non-null list, even an empty one, means parsing already ran, so bad JSON is not parsed
        // again.
        if (imageCreditsList != null) {
            return;
        }
        // Set before parsing, so an empty or failing string still leaves an empty list and the
        // getters never see null.
        imageCreditsList = new ArrayList<>();
        if (!TextUtils.isEmpty(imageCredits)) {
            try {
                ArrayList<ImageCredits> parsed = JsonSerializer.getGson().fromJson(imageCredits,
                        new TypeToken<ArrayList<ImageCredits>>() {}.getType());
                // Gson returns null for a JSON null, and in that case the empty list is kept.
                if (parsed != null) {
                    imageCreditsList = parsed;
                }
            } catch (RuntimeException e) {
                // Malformed JSON yields an empty list, so the screen shows no credits instead of
                // failing.
                imageCreditsList = new ArrayList<>();
            }
        }
    }

    public boolean hasImageCredits() {
        updateImageCredits();
        return !imageCreditsList.isEmpty();
    }

    public ArrayList<ImageCredits> getImageCredits() {
        updateImageCredits();
        return imageCreditsList;
    }

    /**
     * The first credit, for a logo that has exactly one; null without credits.
     */
    public ImageCredits getImageCredit() {
        updateImageCredits();
        // With several credits the rest are ignored here; getImageCredits returns them all.
        return imageCreditsList.isEmpty() ? null : imageCreditsList.get(0);
    }

    /**
     * True only for the first like or dislike given to this logo.
     */
    public boolean addLikedAndDislikedLogo() {
        // The flag is JsonIgnore state, so a logo newly read from JSON starts without it.
        if (likeGiven) {
            return false;
        }
        likeGiven = true;
        return true;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * Bit mask of the answer letters given for free (bit 0 = first letter).
     */
    public int getFreeHintLetters() {
        return freeHintLetters;
    }

    public void setFreeHintLetters(int mask) {
        // Example: mask 5 (binary 101) marks the first and third letters.
        this.freeHintLetters = mask;
    }

    public boolean isRevealUsed() {
        return revealUsed;
    }

    public void setRevealUsed(boolean revealUsed) {
        this.revealUsed = revealUsed;
    }

    public boolean isHintsAwarded() {
        return hintsAwarded;
    }

    public void setHintsAwarded() {
        // One-way: nothing in this class clears the flag again.
        this.hintsAwarded = true;
    }

    public int getAwardedHintsAmount() {
        return awardedHintsAmount;
    }

    public void setAwardedHintsAmount(int amount) {
        this.awardedHintsAmount = amount;
    }
}
