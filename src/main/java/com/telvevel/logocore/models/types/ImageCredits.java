/*
 * Builds an attribution string from up to three label-and-link pairs in a fixed order: title with
 * source, then author, then license. Both public methods share buildText and differ only in the
 * separator. Parts with an empty label are skipped, and a separator is written only between parts
 * that were written.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One attribution of a logo image, rendered as HTML. While the logo is unsolved the title is left
 * out, because it names the answer.
 */
public class ImageCredits implements Serializable {

    private String title;
    private String author;
    private String authorUrl;
    private String license;
    private String licenseUrl;
    private String sourceUrl;

    public String getAttributionText(boolean solved) {
        return buildText(solved, ", ");
    }

    /**
     * The same parts as {@link #getAttributionText(boolean)}, one per line.
     */
    public String getLargeAttributionText(boolean solved) {
        return buildText(solved, "<br/>");
    }

    private String buildText(boolean solved, String separator) {
        StringBuilder text = new StringBuilder();
        // Passing null as the label makes append skip the title part while the logo is unsolved.
        append(text, separator, solved ? title : null, sourceUrl);
        append(text, separator, author, authorUrl);
        append(text, separator, license, licenseUrl);
        return text.toString();
    }

    private static void append(StringBuilder text, String separator, String label, String url) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        if (text.length() > 0) {
            text.append(separator);
        }
        // Without a URL the label is escaped plain text; with one it becomes a link, so the label
        // A & B shows as A &amp; B inside the anchor.
        text.append(TextUtils.isEmpty(url) ? TextUtils.htmlEncode(label)
                : "<a href=\"" + url + "\">" + TextUtils.htmlEncode(label) + "</a>");
    }
}
