/*
 * Deserialized once per round. getAnswers turns a missing option list into a new empty list.
 * hasQuestionImage treats both a null and an empty URL as no image, so a text-only question
 * carries no picture.
 */
package com.telvevel.logocore.models.socket;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One round's question: text and/or image, the answer image (absolute URLs) and the options; the
 * index of an option is what an answer sends.
 */
public class LogoObject implements Serializable {

    private int lid;
    private String question;
    private String questionImageUrl;
    private String answerImageUrl;
    private ArrayList<String> answers;

    public int getLid() {
        return lid;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    /**
     * TextUtils.isEmpty covers both null and "".
     */
    public boolean hasQuestionImage() {
        return !TextUtils.isEmpty(questionImageUrl);
    }

    public String getAnswerImageUrl() {
        return answerImageUrl;
    }

    public ArrayList<String> getAnswers() {
        return answers == null ? new ArrayList<>() : answers;
    }
}
