/*
 * Supplies the grid cells for a pack's logos, reusing cell views. Each cell picks its image from
 * the logo's solved flag at bind time. A null list becomes empty, and the item ids are the logos'
 * lids.
 */
package app.logo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;

import util.ViewUtils;

/**
 * The cells of one pack's logo grid: the question image, or the answer image with a solved mark
 * once the logo is solved. Taps are handled by the grid's owner.
 */
public class LogosGridAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private final ArrayList<Logo> logos;

    public LogosGridAdapter(FragmentActivity activity, ArrayList<Logo> logos) {
        this.activity = activity;
        // Keeps a reference to the caller's list, so changes the caller makes to it show once the
        // grid is refreshed.
        this.logos = logos != null ? logos : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return logos.size();
    }

    @Override
    public Logo getItem(int position) {
        return logos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id stays with the logo, unlike the position.
        return logos.get(position).getLid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(ResourceIdsPrimary.item_logo_cell, parent, false);
        Logo logo = logos.get(position);
        boolean solved = logo.isSolved();
        ImageView image = view.findViewById(ViewIds.logo_image);
        ViewUtils.loadImage(solved ? logo.getAnswerImageUrl() : logo.getImageUrl(), image);
        // Set on every bind, because a reused cell may still show the mark of a solved logo.
        view.findViewById(ViewIds.logo_solved_mark).setVisibility(solved ? View.VISIBLE : View.GONE);
        return view;
    }
}
