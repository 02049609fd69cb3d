/*
 * Copies a logo's fields into a Bundle under fixed keys. The logo's name fills three of them.
 */
package util;

import android.os.Bundle;

import com.telvevel.logocore.models.types.Logo;

/**
 * Builds the share parameters of a logo that FacebookHelper reads: "name", "description",
 * "picture" (the answer image), "thumbnail" (the logo image) and "messenger_message".
 */
public class LogoBundle {

    public static Bundle toBundle(Logo logo) {
        Bundle bundle = new Bundle();
        bundle.putString("name", logo.getName());
        // Falls back to the name when the logo has no question.
        bundle.putString("description", logo.getQuestion() != null ? logo.getQuestion() : logo.getName());
        bundle.putString("picture", logo.getAnswerImageUrl());
        bundle.putString("thumbnail", logo.getImageUrl());
        bundle.putString("messenger_message", logo.getName());
        return bundle;
    }
}
