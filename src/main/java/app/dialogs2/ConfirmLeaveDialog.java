/*
 * Cancelable confirmation dialog shown before leaving a multiplayer match. Confirming calls
 * onSurrender on a parent MPLogoFragment and then dismisses, while cancelling only dismisses. An
 * alert sound plays each time the view is created.
 */
package app.dialogs2;

import app.dialogs.BasicDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.ViewIds;

import ui.SoundPlayer;

import com.telvevel.logocore.views.multiplayer.MPLogoFragment;

public class ConfirmLeaveDialog extends BasicDialog {

    public static ConfirmLeaveDialog newInstance() {
        return new ConfirmLeaveDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        setDialogCancelable(true);

        View view = inflater.inflate(ResourceIdsPrimary.confirm_leave_dialog, container, false);

        TextView title = view.findViewById(ViewIds.title);
        TextView text = view.findViewById(ViewIds.message_text);
        TextView cancel = view.findViewById(ViewIds.cancel_button);
        TextView leave = view.findViewById(ViewIds.leave_button);

        cancel.setOnClickListener(this::onCancelClicked);
        leave.setOnClickListener(this::onConfirmClicked);

        // The sound plays on every view creation, including when the view is created again.
        SoundPlayer.getInstance().play(SoundIds.dialog_alert);

        return view;
    }

    private void onConfirmClicked(View v) {

        Fragment parent = getParentFragment();
        // The surrender only reaches a parent of type MPLogoFragment; with any other parent, or
        // none, confirming just dismisses.
        if (parent instanceof MPLogoFragment) {
            ((MPLogoFragment) parent).onSurrender();
        }
        // Dismissal allows state loss, so a click that arrives after state has been saved still
        // closes the dialog.
        dismissAllowingStateLoss();
    }

    private void onCancelClicked(View v) {
        dismissAllowingStateLoss();
    }
}
