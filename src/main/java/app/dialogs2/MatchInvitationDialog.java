/*
 * Shows who sent a match invitation and lets the player accept, decline or put it off, in a dialog
 * that the player can't dismiss without choosing. The invite travels in the arguments bundle from
 * newInstance to onCreateView, which stores it in a field that the button handlers later read for
 * the match id. Every button ends in close(), which drops the invite from the shared event cache
 * and then dismisses. Decline and later send their socket event first. Accept instead walks up the
 * parent fragments to hand the invite to the multiplayer screen.
 */
package app.dialogs2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.DialogHelper;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;
import app.socket.MatchEvents;

import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import util.ResourceUtils;

/**
 * Asks the player about an incoming match invitation. Accepting opens the join screen of the
 * multiplayer screen, declining rejects the match, "later" puts it off; each way the invitation
 * leaves the event cache.
 */
public class MatchInvitationDialog extends BaseDialogFragment {

    public static MatchInvitationDialog newInstance(MatchInviteObject invite) {
        MatchInvitationDialog dialog = new MatchInvitationDialog();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreateView, and the invite has to be
        // Serializable to go into the bundle.
        args.putSerializable("match_invite_object", invite);
        dialog.setArguments(args);
        return dialog;
    }

    private MatchInviteObject invite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.dialog_base);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not dismissible, so the player has to pick one of the buttons, and each of them clears
        // the cached invite.
        setDismissible(false);
        invite = (MatchInviteObject) getArguments().getSerializable("match_invite_object");

        View view = inflater.inflate(ResourceIdsPrimary.dialog_match_invitation, container, false);
        MPPlayer creator = invite.getCreator();
        if (creator != null) {
            ((TextView) view.findViewById(ViewIds.player_name)).setText(creator.getName());
            MPPlayer.setPlayerLevel(view.findViewById(ViewIds.player_level), creator.getLevel());
            MPPlayer.setProfileRoundImageView(view.findViewById(ViewIds.player_picture), creator.getPicture(), 200);
            MPPlayer.setCountryFlag((ImageView) view.findViewById(ViewIds.opponent_flag), creator.getCountry());
        }
        // Only the OPPONENT_JOINED type gets the joined message; every other invitation type shows
        // the received-invite text.
        boolean joined = invite.getInvitationType() == MatchInviteObject.InvitationType.OPPONENT_JOINED;
        ((TextView) view.findViewById(ViewIds.message_text)).setText(ResourceUtils.getString(
                joined ? ResourceIdsExtended.opponent_joined_message : ResourceIdsExtended.invite_received));

        view.findViewById(ViewIds.accept_button).setOnClickListener(v -> onAccept());
        view.findViewById(ViewIds.decline_button).setOnClickListener(v -> onDecline());
        view.findViewById(ViewIds.later_button).setOnClickListener(v -> onLater());
        // Closing counts as "later", so the server gets a play-later event rather than a
        // rejection.
        view.findViewById(ViewIds.close_button).setOnClickListener(v -> onLater());
        return view;
    }

    /**
     * Every button path goes through here, so the invite must carry an opponent match.
     */
    private String matchId() {
        return invite.getOpponentMatch().getId();
    }

    /**
     * The join screen opens in the multiplayer screen; a result dialog that hosts this one closes
     * first.
     */
    private void onAccept() {
        MPPlayFragment playFragment = null;
        // Walks from the direct parent outward, dismissing any result dialog passed on the way,
        // and stops at the first multiplayer screen. If none is found, only the invite itself is
        // closed.
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (f instanceof MatchResultDialog) {
                ((MatchResultDialog) f).dismissAllowingStateLoss();
            }
            if (f instanceof MPPlayFragment) {
                playFragment = (MPPlayFragment) f;
                break;
            }
        }
        // Runs before the join screen opens, so the cached invite is removed and this dialog is
        // gone even when no multiplayer screen was found.
        close();
        // The join screen is shown only while the multiplayer screen is still attached to its
        // activity.
        if (playFragment != null && playFragment.isAdded()) {
            DialogHelper.showMultiplayerInviteDialog(playFragment.getChildFragmentManager(), invite);
        }
    }

    private void onDecline() {
        MatchEvents.rejectMatch(matchId());
        close();
    }

    private void onLater() {
        MatchEvents.playLater(matchId());
        close();
    }

    private void close() {
        EventCache.getInstance().removeMatchInvite(matchId());
        dismissAllowingStateLoss();
    }
}
