/*
 * A dialog saying that a match was cancelled, showing the other player's name, picture, level and
 * status. newInstance stores the MatchCancelObject in the arguments under "match_cancel_object",
 * and onCreateView reads it back under the same key. Because the data lives in the arguments, it
 * is still there when the framework rebuilds the fragment. Both the dismiss button and the close
 * image call closeDialog.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsExtended;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.utils.views.AutoResizeTextView;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import util.ResourceUtils;

public class MatchCancelDialogFragment extends BaseErrorDialog {

    /**
     * View references filled in onCreateView. All of them are bound and used there.
     */
    private LButton dismissButton;
    private LImageView closeImage;
    private LImageView playerPicture;
    private LImageView playerStatusIcon;
    private LTextView playerNameText;
    private AutoResizeTextView levelText;
    private LTextView messageText;

    /**
     * The dialog has to be created through this method. The default constructor leaves the
     * arguments unset, and onCreateView reads them without a check.
     */
    public static MatchCancelDialogFragment newInstance(MatchCancelObject matchCancelObject) {
        MatchCancelDialogFragment frag = new MatchCancelDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("match_cancel_object", matchCancelObject);
        frag.setArguments(bundle);

        return frag;
    }

    /**
     * Public no-argument constructor that the framework uses to re-create the fragment.
     */
    public MatchCancelDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        setDismissible(false);

        Bundle bundle = getArguments();
        // The key must match the one written in newInstance; a different key gives null and the
        // player lookup below fails.
        MatchCancelObject matchCancelObject = (MatchCancelObject) bundle.getSerializable("match_cancel_object");

        View rootView = inflater.inflate(ResourceIdsPrimary.dialog_match_cancel, container, false);

        playerPicture = (LImageView) rootView.findViewById(ViewIds.player_picture);
        playerNameText = (LTextView) rootView.findViewById(ViewIds.player_name);
        playerStatusIcon = (LImageView) rootView.findViewById(ViewIds.player_status);
        levelText = (AutoResizeTextView) rootView.findViewById(ViewIds.player_level);
        messageText = (LTextView) rootView.findViewById(ViewIds.cancel_message);

        dismissButton = (LButton) rootView.findViewById(ViewIds.dismiss_button);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        closeImage = (LImageView) rootView.findViewById(ViewIds.close_button);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        // The player's name, picture, level and status all come from the cancel object, while the
        // message below is a fixed resource string.
        MPPlayer player = matchCancelObject.getPlayer();
        playerNameText.setText(player.getName());

        MPPlayer.setProfileRoundImageView(playerPicture, player.getPicture(), 350);
        MPPlayer.setPlayerLevel(levelText, player.getLevel());
        MPPlayer.setPlayerStatus(playerStatusIcon, player.getStatus());

        messageText.setText(ResourceUtils.getString(ResourceIdsExtended.match_cancelled));

        return rootView;
    }
}
