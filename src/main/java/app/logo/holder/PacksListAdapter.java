/*
 * Binds pack types into the drawer's rows, using the layout resource the caller chose for every
 * row. getView replaces ArrayAdapter's default text binding and fills only the views that the
 * layout has. The list's owner handles taps and the checked row.
 */
package app.logo.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dashboard.PacksFragment;
import app.resources.ViewIds;

import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;

import util.ViewUtils;

/**
 * The pack types of the packs screen's drawer: icon, name and completed packs. The owner
 * handles taps and the checked row.
 */
public class PacksListAdapter extends ArrayAdapter<PackType> {

    private final int resource;

    public PacksListAdapter(FragmentActivity activity, int resource, ArrayList<PackType> types) {
        super(activity, resource, types);
        // Kept in a field because ArrayAdapter's own copy is private, and getView inflates the row
        // itself.
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        PackType type = getItem(position);
        TextView name = view.findViewById(ViewIds.pack_type_name);
        TextView completion = view.findViewById(ViewIds.pack_type_completion);
        ImageView icon = view.findViewById(ViewIds.pack_type_icon);
        // Each child view is optional, so a layout without the icon or the completion text still
        // works.
        if (name != null) {
            name.setText(type.getName());
        }
        if (completion != null) {
            completion.setText(PacksFragment.getCompletionText(type.getTid()));
        }
        if (icon != null) {
            ViewUtils.loadImage(type.getImageUrl(), icon);
        }
        return view;
    }
}
