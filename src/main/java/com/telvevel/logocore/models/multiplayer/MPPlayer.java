/*
 * Carries a player's server fields and the static helpers that screens use to bind a picture,
 * country, level and status to views. The instance part is a serializable value that can travel
 * between screens. The static helpers take raw values rather than a player, so they work with any
 * source. Missing input gives a blank or hidden view instead of a load.
 */
package com.telvevel.logocore.models.multiplayer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources.ColorRes;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.telvevel.logocore.models.config.ConfigManager;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import util.ResourceUtils;

/**
 * A multiplayer player as the server describes it, with the helpers that show a player's picture,
 * country, level and status.
 */
public class MPPlayer implements Serializable {

    private String id;
    private String name;
    private String firstName;
    private String picture;
    private String country;
    private int level;
    private String status;
    private boolean dummyPlayer;

    public MPPlayer() {
    }

    /**
     * Copies every field of the friend, so the result is a plain MPPlayer carrying the same data
     * rather than an MPFriend.
     */
    public MPPlayer(MPFriend friend) {
        this.id = friend.getId();
        this.name = friend.getName();
        this.firstName = friend.getFirstName();
        this.picture = friend.getPicture();
        this.country = friend.getCountry();
        this.level = friend.getLevel();
        this.status = friend.getStatus();
        this.dummyPlayer = friend.isDummyPlayer();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * The first name, else the first word of the name.
     */
    public String getFirstNameWithFallback() {
        if (!TextUtils.isEmpty(firstName)) {
            return firstName;
        }
        // An empty first name also falls through to this line. Example: the name "  red fox "
        // trims to "red fox", splits on runs of whitespace and gives "red". A blank name gives an
        // empty string and a null name gives an empty string.
        return name == null ? "" : name.trim().split("\\s+")[0];
    }

    public String getPicture() {
        return picture;
    }

    public String getCountry() {
        return country;
    }

    public int getLevel() {
        return level;
    }

    /**
     * "Online", "Offline", "Busy" or "Waiting".
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A filler player of the server, never invited.
     */
    public boolean isDummyPlayer() {
        return dummyPlayer;
    }

    /**
     * The opponent of a two-player match; null without opponents.
     */
    public static MPPlayer getSingleOpponent(List<MPPlayer> opponents) {
        // Only the first element is used, and any further opponents are ignored.
        return opponents == null || opponents.isEmpty() ? null : opponents.get(0);
    }

    /**
     * An empty URL clears the drawable at once, so the view shows nothing rather than an earlier
     * image. Otherwise the image is decoded to a square of sizePx on each side, drawn as a circle,
     * and cached both in memory and on disk.
     */
    public static void setProfileRoundImageView(ImageView view, String url, int sizePx) {
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(view), options, new ImageSize(sizePx, sizePx), null, null);
    }

    public static void setCountryName(TextView view, String countryCode) {
        // The code is read as a region, and its name comes out in the device's default locale,
        // e.g. "DE" shows as "Germany" on an English device.
        view.setText(TextUtils.isEmpty(countryCode) ? "" : new Locale("", countryCode).getDisplayCountry());
    }

    /**
     * Loads the flag image of the country from the CDN (flags/&lt;code&gt;.png); hidden without a
     * country.
     */
    public static void setCountryFlag(ImageView view, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Lower-casing with Locale.ROOT keeps the path the same on every device locale. For
        // example, "DE" loads the CDN base followed by "flags/de.png". No slash is added here, so
        // the CDN base must end with one.
        ImageLoader.getInstance().displayImage(ConfigManager.getInstance().getCdnUrl() + "flags/"
                + countryCode.toLowerCase(Locale.ROOT) + ".png", view);
    }

    public static void setPlayerLevel(TextView view, int level) {
        view.setText(String.valueOf(level));
    }

    /**
     * Tints the status icon with the colour of the status; hidden for an unknown status.
     */
    public static void setPlayerStatus(ImageView view, String status) {
        // Case is ignored when matching. Busy and Waiting share one colour. Visibility is set
        // again on every call because an earlier unknown status may have hidden the view.
        int color;
        if ("Online".equalsIgnoreCase(status)) {
            color = ColorRes.status_online;
        } else if ("Busy".equalsIgnoreCase(status) || "Waiting".equalsIgnoreCase(status)) {
            color = ColorRes.status_busy;
        } else if ("Offline".equalsIgnoreCase(status)) {
            color = ColorRes.status_offline;
        } else {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setColorFilter(ResourceUtils.getColor(color));
    }
}
