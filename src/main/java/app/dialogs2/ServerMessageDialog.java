/*
 * Shows a server-sent message in a full-screen dialog that cannot be cancelled by back or by an
 * outside touch, so it closes only through its two buttons. The message travels in the arguments
 * bundle, and its code and action decide what the buttons do. Code 1011 turns the action button
 * into a store link, and the exitMp action makes both buttons close the host activity through a
 * parent MPPlayFragment.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import util.ResourceUtils;
import util.ViewUtils;

public class ServerMessageDialog extends BaseErrorDialog {

    public static ServerMessageDialog newInstance(ServerMessage message) {

        ServerMessageDialog fragment = new ServerMessageDialog();
        Bundle args = new Bundle();
        // Stored under the key that onCreateView reads back, so the message is available again
        // when the fragment is re-created.
        args.putSerializable("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.full_screen_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        View view = inflater.inflate(ResourceIdsPrimary.server_message_dialog, container, false);

        TextView title = (TextView) view.findViewById(ViewIds.title);
        TextView body = (TextView) view.findViewById(ViewIds.message_text);
        TextView button = (TextView) view.findViewById(ViewIds.action_button);
        LImageView closeButton = (LImageView) view.findViewById(ViewIds.close_button);

        final ServerMessage message = (ServerMessage) getArguments().getSerializable("message");

        body.setText(message.getMessage());
        title.setText(message.getTitle());

        // Code 1011 relabels the button with the update_app text, and onActionClicked then opens
        // the store for the same code.
        if (message.getCode() == 1011) {
            button.setText(ResourceUtils.getString(ResourceIdsExtended.update_app));
        }

        // Computed once and shared by both button handlers.
        final boolean exitMp = message.getAction().equals("exitMp");

        button.setOnClickListener(v -> onActionClicked(message, exitMp, v));
        closeButton.setOnClickListener(v -> onCloseClicked(exitMp, v));
        return view;
    }

    private void onActionClicked(ServerMessage message, boolean exitMp, View v) {
        if (message.getCode() == 1011) {
            ViewUtils.openStore(getContext());
        }

        if (exitMp) {
            notifyParentFragment();
        }
        closeDialog();
    }

    private void notifyParentFragment() {
        // Only an MPPlayFragment parent can close the host; with any other parent the dialog just
        // closes.
        Fragment parent = getParentFragment();
        if (parent instanceof MPPlayFragment)
            ((MPPlayFragment) parent).closeHostActivity();
    }

    private void onCloseClicked(boolean exitMp, View v) {
        if (exitMp) {
            notifyParentFragment();
        }
        closeDialog();
    }

    protected void closeDialog() {
        dismissAllowingStateLoss();
    }
}
