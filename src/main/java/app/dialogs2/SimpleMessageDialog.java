/*
 * Shows a fixed one-message popup dialog. onCreateView plays the popup sound, sets the message
 * from a string resource, and wires both the close icon and the OK button to the same dismissal.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;

import ui.SoundPlayer;

import util.ResourceUtils;

public class SimpleMessageDialog extends BaseDialogFragment
{
    //------------------------------------------------------------------------------------//

    private void onOkClick(View view)
    {
        // OK and the close icon both only dismiss. Nothing is reported back to whoever opened the
        // dialog.
        closeDialog();
    }

    private void onCloseClick(View view)
    {
        closeDialog();
    }

    //------------------------------------------------------------------------------------//

    private void closeDialog()
    {
        // dismissAllowingStateLoss dismisses without throwing if the host's state has already been
        // saved.
        dismissAllowingStateLoss();
    }

    //------------------------------------------------------------------------------------//

    public static SimpleMessageDialog newInstance()
    {
        // No arguments are set, so every instance shows the same message resource.
        return new SimpleMessageDialog();
    }

    //------------------------------------------------------------------------------------//

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, StyleIds.STYLE_DIALOG);
        // Uses the shared dialog style with its own simple enter animation.
        setAnimationStyle(StyleIds.ANIM_SIMPLE_ENTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Taps outside are ignored, so only the icon or the button closes the dialog.
        setTouchOutsideCancelable(false);

        // The sound plays each time the view is created, including when it is re-created.
        SoundPlayer.getInstance().play(SoundIds.SOUND_POPUP);

        View root = inflater.inflate(ResourceIdsPrimary.LAYOUT_SIMPLE_MESSAGE, container, false);

        TextView messageText = root.findViewById(ViewIds.MESSAGE_TEXT);
        messageText.setText(ResourceUtils.getString(ResourceIdsExtended.STR_SIMPLE_MESSAGE));

        LImageView closeIcon = root.findViewById(ViewIds.CLOSE_ICON);
        closeIcon.setOnClickListener(view -> onCloseClick(view));

        LButton okButton = root.findViewById(ViewIds.OK_BUTTON);
        okButton.setOnClickListener(view -> onOkClick(view));

        return root;
    }
}
