/*
 * newInstance keeps the user id in the arguments. onCreateView inflates the small dialog layout
 * and fills it by comparing that id with the id of User.getInstance().
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.user.User;

import util.ResourceUtils;

/**
 * A player's card for a user id: name and multiplayer points. Only the signed-in player's own
 * details are on the device, so another id shows the id alone.
 */
public class DetailDialog extends BaseDialogFragment {

    public static DetailDialog newInstance(String userId) {
        DetailDialog dialog = new DetailDialog();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Called after super.onCreateView, when dismissal can be set; back and outside touches
        // close the card.
        setDismissible(true);
        String userId = getArguments().getString("user_id");
        View view = inflater.inflate(ResourceIdsPrimary.dialog_small, container, false);
        TextView title = view.findViewById(ViewIds.title);
        TextView text = view.findViewById(ViewIds.message_text);
        User user = User.getInstance();
        // A null id or another player's id takes the else branch.
        if (userId != null && userId.equals(user.getId())) {
            title.setText(user.getName());
            // Example: 1200 total points replace [points] in the format string.
            text.setText(ResourceUtils.getString(ResourceIdsExtended.player_points_format)
                    .replace("[points]", String.valueOf(user.getMpStats().getTotalPoints())));
        } else {
            // Only the title is set; the message keeps the layout's own text.
            title.setText(userId);
        }
        // Close dismisses allowing state loss, so it still works after state is saved.
        view.findViewById(ViewIds.close_button).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
