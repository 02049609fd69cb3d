/*
 * A one-button message dialog. newInstance passes the text in the "message" argument. OK dismisses
 * the dialog and then notifies the parent fragment according to its type. An MPLogoFragment parent
 * gets onOpponentDisconnected, a MatchWaitFragment parent gets onNoMatch, and any other parent
 * gets nothing.
 */
package app.dialogs2;

import app.dialogs.BasicDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.views.multiplayer.MPLogoFragment;

import util.ViewUtils;

public class MessageDialogFragment extends BasicDialog {

    /**
     * Dismisses first, then dispatches on the parent's runtime type. The instanceof chain means a
     * parent of any other type, or no parent, is silently ignored.
     */
    private void dismissAndNotifyParent() {
        dismissAllowingStateLoss();

        Fragment parent = getParentFragment();

        if (parent instanceof MPLogoFragment) {
            ((MPLogoFragment) parent).onOpponentDisconnected();
        }
        else if (parent instanceof MatchWaitFragment) {
            ((MatchWaitFragment) parent).onNoMatch();
        }
    }

    /**
     * A null message is allowed; the message view then keeps whatever text the layout defines.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment frag = new MessageDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        frag.setArguments(bundle);

        return frag;
    }

    public MessageDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        String message = bundle.getString("message");

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_message, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(ViewIds.message_image);
        TextView messageView = (TextView) rootView.findViewById(ViewIds.message_text);
        TextView okBtn = (TextView) rootView.findViewById(ViewIds.ok_button);

        ViewUtils.loadDrawable(DrawableIds.ic_message, imageView);

        if (message != null) {
            messageView.setText(message);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is the only control wired here that closes the dialog and notifies the
                // parent.
                dismissAndNotifyParent();
            }
        });

        return rootView;
    }
}
