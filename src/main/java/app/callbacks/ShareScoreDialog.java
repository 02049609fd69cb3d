/*
 * newInstance stores the score in the arguments, where onCreateView reads it, so it survives the
 * dialog being recreated. The OK click shares that text and then closes the dialog.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BasicDialog;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import app.social.ShareChooser;

/**
 * Offers to share the player's score: the score is shown, and OK hands it to the system share chooser.
 */
public class ShareScoreDialog extends BasicDialog {

    public static final String TAG = ShareScoreDialog.class.getSimpleName();

    public static ShareScoreDialog newInstance(String score) {
        ShareScoreDialog dialog = new ShareScoreDialog();
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Back and outside touches may close it without sharing.
        setDialogCancelable(true);
        // Set only by newInstance, so the dialog has to be created through it.
        String score = getArguments().getString("score");

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_message, container, false);
        ((TextView) rootView.findViewById(ViewIds.message_text)).setText(score);
        rootView.findViewById(ViewIds.ok_button).setOnClickListener(v -> {
            new ShareChooser(getActivity()).share(score, "", null);
            // Closes right after handing the score on, even when the activity has already saved
            // its state.
            dismissAllowingStateLoss();
        });
        return rootView;
    }
}
