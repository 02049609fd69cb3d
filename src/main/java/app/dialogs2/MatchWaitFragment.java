/*
 * Runs a full-screen matchmaking dialog that waits for a multiplayer match, shows the found
 * opponent, preloads the round's images and then hands over to the game fragment. A factory method
 * picks one of four MatchType modes, and onCreateView reads it back, registers this fragment with
 * the SocketManager singleton and starts either a random search or a wait for a named opponent.
 * Socket callbacks store their data in fields and post the UI work through the activity's
 * runOnUiThread; onMatchJoined, onStartLoading and onStartGame move the screen from waiting to
 * match found to the game. Flags such as finished, exiting, notJoined, waitScreenShown,
 * playersLoaded, matchShown, diagonalDone and hundredSent are shared between these callbacks and
 * several Handler timers, and they decide whether a cancel event or the final 100% progress is
 * sent. onDestroyView stops every timer and removes the listeners, and onStop ends the EventBus
 * subscription made in onStart.
 */
package app.dialogs2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AnimIds;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.StyleIds;
import app.resources.ColorRes;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.ViewIds;

import app.dialogs.DialogHelper;
import app.social.MessengerShare;
import app.social.ShareChooser;
import app.social.ShareHost;
import app.social.WhatsAppShare;
import app.socket.MatchEvents;
import app.socket.SocketManager;
import adapters.PlayersAdapter;
import analytics.Analytics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import images.ErrorMessages;
import io.reactivex.functions.Consumer;
import config.AppConfig;
import ui.SoundPlayer;
import util.Logger;
import util.ResourceUtils;
import util.SimpleAnimationListener;
import util.ViewUtils;

import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.GameObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.LogoObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppEvent;
import com.telvevel.logocore.utils.DiagonalGradientView;
import com.telvevel.logocore.utils.DiagonalView;
import com.telvevel.logocore.utils.EventBus;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.multiplayer.MPLogoFragment;
import com.telvevel.logocore.views.multiplayer.MatchesFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives socket events through four SocketManager listener interfaces; all four are registered
 * and removed under fragmentTag, in onCreateView and onDestroyView.
 */
public class MatchWaitFragment extends BaseDialogFragment implements SocketManager.MatchListener, SocketManager.ConnectionListener, SocketManager.ChallengeListener, SocketManager.OpponentStatusListener {

  private static final String TAG = MatchWaitFragment.class.getSimpleName();
  /**
   * Key for the four SocketManager listener registrations; it has the same value as TAG.
   */
  private static final String fragmentTag = MatchWaitFragment.class.getSimpleName();
  TextView statusText;
  DiagonalView diagonalTop;
  DiagonalView diagonalBottom;
  DiagonalGradientView gradientTop;
  DiagonalGradientView gradientBottom;
  ImageView backgroundImage;
  ConstraintLayout leftPanel;
  ConstraintLayout rightPanel;
  ConstraintLayout inviteBanner;
  ConstraintLayout listPanel;
  LTextView titleText;
  LTextView userCountry;
  LTextView opponentName;
  LTextView opponentCountry;
  LImageView userFlag;
  LImageView opponentFlag;
  LTextView elapsedText;
  LTextView searchingText;
  LTextView resultText;
  LTextView headlineText;
  LTextView subtitleText;
  LTextView timerLabel;
  LTextView timerValue;
  LTextView inviteName;
  LTextView inviteMessage;
  LTextView listTitle;
  LButton userLevel;
  LButton opponentLevel;
  LButton closeButton;
  LButton extraButton;
  LButton cancelButton;
  LButton rematchButton;
  LButton inviteButton;
  LImageView userImage;
  LImageView opponentImage;
  LImageView whatsAppIcon;
  LImageView messengerIcon;
  LImageView shareIcon;
  LImageView creatorImage;
  View loadingView;
  View inviteView;
  RecyclerView playersList;
  ProgressBar progressRight;
  ProgressBar progressLeft;
  /**
   * Filled asynchronously by challengeRequest.getInviteLink; until then every share handler
   * returns without sharing.
   */
  private String inviteLink;
  private PlayersAdapter playersAdapter;
  private ArrayList<MPFriend> friends;
  private MatchInviteObject matchInvite;
  private ChallengeRequestObject challengeRequest;
  private User currentUser;
  /**
   * Read once from the arguments in onCreateView and compared with equals throughout, so it must
   * be set before any socket callback runs.
   */
  private MatchType matchType;
  /**
   * Starts at 2; create mode overwrites it from the arguments and onMatchJoined overwrites it from
   * the server, and a size above 2 makes join mode show the players list.
   */
  private int matchSize = 2;
  /**
   * Set by a cancel, a finished match or reportCancelled; while true, status updates,
   * showMatchFound, round handling and progress sends are ignored. onMatchJoined, onStartLoading
   * and the end of the restart countdown clear it.
   */
  private boolean finished = false;
  private String matchId;
  /**
   * Set when the server refuses the join, so reportCancelled does not send a cancel for a match
   * this user never entered.
   */
  private boolean notJoined = false;
  /**
   * Set once the first round arrives, so a later reportCancelled does not cancel the match that is
   * being handed to the game fragment.
   */
  private boolean exiting = false;
  /**
   * Set by onDisconnect and cleared by onSocketConnected; onResume shows the connection dialog
   * while it is true.
   */
  private boolean connectionLost = false;
  /**
   * Once a network-changed event reports false it stays true, and the connection dialog then uses
   * the network message instead of the connection message.
   */
  private boolean networkLost = false;
  /**
   * Passed to MPLogoFragment when the game starts; onCreateView resets it and onRematchClicked
   * sets it.
   */
  private boolean rematchClicked = false;
  /**
   * Stays false until the first onResume, so onStart picks the open animation on the first start
   * and the resume animation afterwards.
   */
  private boolean resumed;
  private View rootView;
  private Activity activity;
  private int screenWidth;
  private int screenHeight;
  /**
   * True when onServerMessage showed a dialog; onDisconnect then does not post the connection
   * dialog.
   */
  private boolean serverMessageShown = false;
  /**
   * Last value passed to setProgress, stored even when finished is set, so finishDialogIfShown can
   * tell whether images already reached 100.
   */
  private int progressValue = 0;
  private Animation gradientInAnim;
  private Animation rightSlideInAnim;
  private Animation leftSlideOutAnim;
  private Animation rightSlideOutAnim;
  private Animation fadeOutAnim;
  private Animation inviteSlideInAnim;
  private Handler elapsedHandler;
  private Handler countdownHandler;
  private Handler inviteTimeoutHandler;
  private Handler inviteBannerHandler;
  private Handler exitHandler;
  private Handler hideLoadingHandler;
  private Handler hideLeftPanelHandler;
  private Handler hideRightPanelHandler;
  private Handler showPlayersHandler;
  private Handler joinHandler;
  /**
   * One half of the rendezvous for showMatchFound: true once the waiting view has been visible
   * long enough (1500 ms after a random search starts, or at once for a named opponent).
   */
  private boolean waitScreenShown;
  /**
   * True once the match-found diagonal has run its minimum time; the final 100% progress is held
   * back until then.
   */
  private boolean diagonalDone;
  private long countdownMillis = 0;
  private long elapsedMillis = 0;
  private Handler diagonalHandler;
  /**
   * Set when setProgress sends 100, so that path sends it only once.
   */
  private boolean hundredSent;
  /**
   * The other half of the showMatchFound rendezvous, set when loading data arrives; it also stops
   * busy notices in showOpponentBusy.
   */
  private boolean playersLoaded = false;
  /**
   * Opponents only, without the current user; rematch setup fills it in onCreateView, and
   * onMatchJoined replaces it from the server in every mode.
   */
  private ArrayList<MPPlayer> players;
  private MatchJoinedObject matchJoined;
  private LoadingObject loadingObject;
  /**
   * Set by showMatchFound so onLoadingFinished and onWaitScreenShown do not run the match-found
   * animation twice.
   */
  private boolean matchShown = false;

  /**
   * Shows a busy notice only before loading has started and only when the event carries the
   * current matchId; an empty matchId ignores every event.
   */
  private void showOpponentBusy(OpponentBusyObject object) {
    if (playersLoaded) {
      return;
    }
    if (TextUtils.isEmpty(matchId) || !matchId.equals(object.getMatchId())) {
      return; // invalid match
    }

    // Create mode checks the invited friends, while join and rematch check the players field,
    // which in join mode stays null until onMatchJoined fills it, because onCreateView builds only
    // a local list there.
    if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
      MPPlayer player = object.getPlayer();
      if (friends != null) {
        for (MPPlayer p : friends) {
          if (player.getId().equals(p.getId())) {
            // Runs once per matching entry, so a friend listed twice gets the notice shown twice
            // with the same text.
            showStatus("Busy", player.getName());
          }
        }
      }
    } else if (matchType.equals(MatchType.OPPONENT_REMATCH) || matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
      MPPlayer player = object.getPlayer();
      if (players != null) {
        for (MPPlayer p : players) {
          if (player.getId().equals(p.getId())) {
            showStatus("Busy", player.getName());
          }
        }
      }
    }
  }

  /**
   * Arms two routes to finishDialogIfShown: the end callback of the top diagonal and a fallback
   * after 3500 ms. The start time is captured so onDiagonalAnimationEnd can hold the screen for at
   * least 2000 ms.
   */
  private void startDiagonalAnimation() {
    diagonalDone = false;
    final long diagonalStartTime = System.currentTimeMillis();
    diagonalTop.setOnAnimationEnd(() -> onDiagonalAnimationEnd(diagonalStartTime));
    diagonalHandler = ensureHandler(diagonalHandler);
    diagonalHandler.postDelayed(() -> onPlayersScreenTimeout(), 3500);
  }

  /**
   * Each friend mode watches one player: create mode only the first friend, join mode the invite
   * creator, rematch the first opponent; random matches never show a status line.
   */
  private void showOpponentStatus(StatusObject object) {
    if (finished) {
      return; // ignore
    }
    if (matchType.equals(MatchType.CREATE_FRIEND_MATCH) && matchSize <= 2) {
      if (friends != null && (friends.size() > 0) && object.getId().equals(friends.get(0).getId())) {
        showStatus(object.getStatus(), friends.get(0).getName());
      }
    } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
      if (matchInvite != null) {
        MPPlayer player = matchInvite.getCreator();
        if (player.getId().equals(object.getId())) {
          showStatus(object.getStatus(), player.getName());
        }
      }
    } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
      if (players != null && players.size() > 0) {
        MPPlayer player = players.get(0);
        if (player.getId().equals(object.getId())) {
          showStatus(object.getStatus(), player.getName());
        }
      }
    }
  }

  /**
   * When nested in MatchesFragment, the parent's fragment manager is used, so the game replaces
   * the parent's fragment_container rather than a container inside this dialog.
   */
  private void showGameFragment(RoundObject object) {
    FragmentManager fm = this.getFragmentManager();
    if (this.getParentFragment() instanceof MatchesFragment) {
      fm = this.getParentFragment().getFragmentManager();
    }

    GameObject gameObject = new GameObject();
    // Both the joined data and the loading data are needed to build the GameObject; if either is
    // still null, no transaction is made here.
    if ((matchJoined != null) && (loadingObject != null)) {
      gameObject.setMatchType(matchType);
      gameObject.setPlayers(matchJoined.getPlayers());
      gameObject.setLogos(loadingObject.getLogos());

      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(AnimIds.fragment_enter, 0, 0, 0);
      ft.replace(ViewIds.fragment_container, MPLogoFragment.newInstance(gameObject, object, matchId, rematchClicked), MPLogoFragment.class.getSimpleName());
      ft.addToBackStack(MPLogoFragment.class.getSimpleName());
      // commitAllowingStateLoss lets the hand-over happen from a socket callback even after the
      // state has been saved.
      ft.commitAllowingStateLoss();
      // Runs pending transactions on this fragment's own manager right away, before the exit
      // animations start.
      this.getFragmentManager().executePendingTransactions();
    }
  }

  /**
   * Leaves the user's multiplayer state untouched, unlike dismissFragment, which sets it to IDLE;
   * used when the screen hands over to the game.
   */
  private void dismissQuietly() {
    dismissScreen(false);
  }

  // Start the deferred 1-second timer for elapsed time
  private void startElapsedTimer() {
    // Resets to zero so a restarted timer counts from 0:00 again instead of continuing.
    elapsedMillis = 0;
    elapsedText.setText(ViewUtils.formatTime(elapsedMillis));
    elapsedHandler = this.ensureHandler(elapsedHandler);
    elapsedHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        SoundPlayer.getInstance().playTick(SoundIds.tick);
        elapsedMillis += 1000;
        elapsedText.setText(ViewUtils.formatTime(elapsedMillis));
        // Reposts itself every second, showing 1000, 2000, 3000 ms and so on, until
        // stopElapsedTimer removes every callback on this handler.
        elapsedHandler.postDelayed(this, 1000);
      }
    }, 1000);
  }

  private void onRoundReceived(RoundObject object) {
    // Round events can arrive after the view is gone; touching the views then would fail, so the
    // event is dropped.
    if (this.getView() == null) {
      Logger.debug(TAG, "View is destroyed");
      return;
    }

    if (finished) {
      return; // ignore
    }
    // Set before the hand-over, so any reportCancelled during the exit animation sends no cancel.
    exiting = true;
    showGameFragment(object);
    startExitAnimations();

    // Waits for the longest exit animation: with slide-outs of 400 and 500 ms and a fade of 300
    // ms, the dialog is dismissed after 500 ms.
    long totalDuration = Math.max(
        Math.max(leftSlideOutAnim.getDuration(), rightSlideOutAnim.getDuration()),
        fadeOutAnim.getDuration()
    );

    Logger.debug(TAG, "Total exit duration: " + totalDuration);
    exitHandler = this.ensureHandler(exitHandler);
    exitHandler.postDelayed(() -> dismissQuietly(), totalDuration);
  }

  // Cancel the one-shot invite timeout handler
  private void cancelInviteTimeout() {
    this.cancelHandler(inviteTimeoutHandler);
  }

  /**
   * Runs on the UI thread after onStartLoading. It stops the invite options from appearing later,
   * starts the image preload and shows the match screen now only if the waiting view has already
   * had its time; otherwise onWaitScreenShown shows it.
   */
  private void onLoadingFinished() {
    if (!this.isScreenActive()) {
      return;
    }
    cancelInviteTimeout();
    preloadImages();
    if (matchShown == false && waitScreenShown) {
      showMatchFound();
    }
  }

  // Stop the 1-second countdown timer
  private void stopCountdown() {
    // Stops the tick sound too, since the countdown plays it on every step.
    this.cancelHandler(countdownHandler);
    this.stopSound(SoundIds.tick);
  }

  /**
   * Runs after the socket connect in onInviteShared completes. The tutorial dialog goes into the
   * parent's child manager only while the parent is added and the activity is not finishing, and
   * the match is then cancelled and the dialog closed.
   */
  private void afterInviteShared() {
    if (getParentFragment() != null && getParentFragment().isAdded() &&
        activity != null && !activity.isFinishing()) {
      DialogHelper.showTutorialDialog(getParentFragment().getChildFragmentManager());
    }

    reportCancelled();
    dismissFragment();
  }

  private void stopSound(int id) {
    SoundPlayer.getInstance().stop(id);
  }

  /**
   * The only button of the load-error dialog: an image set that failed to load cancels the match
   * and closes the screen.
   */
  private void onErrorDismissed(DialogInterface dialog, int which) {
    dialog.dismiss();
    reportCancelled();
    dismissFragment();
  }

  // Stop elapsed timer
  private void stopElapsedTimer() {
    // Also stops the looping tick started by startSearch, which shares the same sound id.
    this.cancelHandler(elapsedHandler);
    this.stopSound(SoundIds.tick);
  }

  // Hide the slide-in invite banner when timer expires
  private void hideInviteBanner() {
    // rightSlideOutAnim is one instance shared with the exit animations, so the listener set here
    // stays on that shared object.
    if (inviteBanner != null) {
      inviteBanner.startAnimation(rightSlideOutAnim);
      inviteBanner.getAnimation().setAnimationListener(new SimpleAnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
          if (inviteBanner != null) {
            inviteBanner.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  /**
   * Logs which share channel was used, always with source waiting_screen.
   */
  private void sendInviteEvent(String channel) {
    Analytics.logEvent(activity, "mp_invite", new HashMap<String, Object>() {
      {
        put("channel", channel);
        put("source", "waiting_screen");
      }
    });
  }

  /**
   * Runs 8000 ms after a search starts unless loading, a match found or a cancel has removed the
   * callback first.
   */
  private void showInviteView() {
    if (inviteView != null) {
      showInviteLayout();
    }
  }

  // Update the players adapter with fetched player data
  private void updatePlayerList(ArrayList<MPPlayer> players) {
    if (playersAdapter != null) {
      playersAdapter.setPlayers(players);
    }
  }

  /**
   * Reuses the field's handler so that cancelHandler on the same field removes every callback
   * posted through it. A new Handler binds to the calling thread's Looper, so its callbacks run on
   * that thread.
   */
  private Handler ensureHandler(Handler handler) {
    if (handler == null) {
      handler = new Handler();
    }
    return handler;
  }

  // Hide loading progress, labels and diagonal views
  private void hideLoadingViews() {
    progressLeft.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    statusText.setVisibility(View.GONE);
    diagonalTop.setVisibility(View.GONE);
    diagonalBottom.setVisibility(View.GONE);
  }

  private void hideLeftPanel() {
    leftPanel.setVisibility(View.GONE);
    gradientTop.setVisibility(View.GONE);
  }

  private void hideRightPanel() {
    rightPanel.setVisibility(View.GONE);
    gradientBottom.setVisibility(View.GONE);
  }

  private void finishDiagonal() {
    this.finishDialogIfShown();
  }

  /**
   * Holds the match screen for at least 2000 ms from the start: if the diagonal ends at 1200 ms,
   * the 3500 ms fallback is removed and finishing is posted 800 ms later; if it ends at 2600 ms,
   * it finishes at once.
   */
  private void onDiagonalAnimationEnd(long diagonalStartTime) {
    Logger.debug(TAG, "DiagonalLine animation completed!");
    long elapsed = System.currentTimeMillis() - diagonalStartTime;

    if (elapsed < 2000) {
      long remaining = 2000 - elapsed;
      diagonalHandler.removeCallbacksAndMessages(null); // cancel 3500ms fallback
      diagonalHandler.postDelayed(() -> finishDiagonal(), remaining);
    } else {
      // The fallback stays posted in this branch, but finishDialogIfShown ignores the second call
      // because diagonalDone is already true.
      finishDialogIfShown();
    }
  }

  /**
   * Fallback for a diagonal whose end callback does not come; it makes the 100% progress possible
   * after 3500 ms.
   */
  private void onPlayersScreenTimeout() {
    Logger.debug(TAG, "PLAYERS_SCREEN_MAX_DELAY: completed!");
    this.finishDialogIfShown();
  }

  private void reportCancelled() {
    // Sends a cancel only for a match that is still live: not finished, not refused by the server
    // and not already handed to the game. Setting finished afterwards makes every further call
    // send nothing.
    if (!finished && !notJoined && !exiting) {
      MatchEvents.cancelMatch();
    }
    finished = true;
  }

  // Animate transition from search to match-found display
  private void showMatchFound() {
    // Ignored after a cancel or finish, so late loading data cannot bring back the match screen
    // over a cancel message.
    if (finished) {
      return; // ignore
    }

    // The search timers and the invite timeout stop first, so no tick or invite panel appears over
    // the match screen.
    stopElapsedTimer();
    stopCountdown();
    this.cancelInviteTimeout();
    this.playSound(SoundIds.match_found);
    matchShown = true;

    titleText.setText(ResourceUtils.getString(ResourceIdsExtended.match_found_title));
    MPPlayer.setCountryName(userCountry, currentUser.getCountry());
    MPPlayer.setPlayerLevel(userLevel, currentUser.getLevel());
    MPPlayer.setProfileRoundImageView(userImage, currentUser.getPicture(), 250);
    MPPlayer.setCountryFlag(userFlag, currentUser.getCountry());

    // Reads the opponent from the players field, which onMatchJoined or the rematch setup must
    // have filled before loading starts.
    MPPlayer opponent = MPPlayer.getSingleOpponent(players);
    opponentName.setText(opponent.getName());
    MPPlayer.setCountryName(opponentCountry, opponent.getCountry());
    MPPlayer.setPlayerLevel(opponentLevel, opponent.getLevel());
    MPPlayer.setProfileRoundImageView(opponentImage, opponent.getPicture(), 250);
    MPPlayer.setCountryFlag(opponentFlag, opponent.getCountry());

    hideViews();

    leftPanel.setVisibility(View.VISIBLE);
    rightPanel.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.VISIBLE);
    progressLeft.setVisibility(View.VISIBLE);
    statusText.setVisibility(View.VISIBLE);
    startMatchAnimations();

    // Cleared before the diagonal restarts, so the 100% progress waits for this run of the
    // animation.
    diagonalDone = false;
    startDiagonalAnimation();
  }

  // Factory method for random match
  public static MatchWaitFragment newRandomMatch() {
    final MatchWaitFragment fragment = new MatchWaitFragment();
    final Bundle args = new Bundle();
    args.putSerializable("match_type", MatchType.FIND_RANDOM_MATCH);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The opponent is stored as a Serializable and read back under opponent_object in onCreateView.
   */
  public static MatchWaitFragment newRematch(MPPlayer opponent) {
    final MatchWaitFragment fragment = new MatchWaitFragment();
    final Bundle args = new Bundle();
    args.putSerializable("match_type", MatchType.OPPONENT_REMATCH);
    args.putSerializable("opponent_object", opponent);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The invite carries the creator shown on the waiting view and the opponent match id that
   * sendJoinRequest joins.
   */
  public static MatchWaitFragment newJoinInstance(MatchInviteObject inviteObject) {
    final MatchWaitFragment fragment = new MatchWaitFragment();
    final Bundle args = new Bundle();
    args.putSerializable("match_type", MatchType.JOIN_FRIEND_MATCH);
    args.putSerializable("invite_object", inviteObject);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The request already carries the match id, and onCreateView reports the friends' ids with
   * matchSize at once.
   */
  public static MatchWaitFragment newCreateInstance(ArrayList<MPFriend> friendIds, ChallengeRequestObject requestObject, int matchSize) {
    final MatchWaitFragment fragment = new MatchWaitFragment();
    final Bundle args = new Bundle();
    args.putSerializable("match_type", MatchType.CREATE_FRIEND_MATCH);
    args.putSerializable("friends_list", friendIds);
    args.putSerializable("challenge_request_object", requestObject);
    args.putInt("match_size", matchSize);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * All four registrations share fragmentTag, so unregisterListeners removes them by that one key.
   */
  private void registerListeners() {
    SocketManager.getInstance().addConnectionListener(fragmentTag, this);
    SocketManager.getInstance().addChallengeListener(fragmentTag, this);
    SocketManager.getInstance().addMatchListener(fragmentTag, this);
    SocketManager.getInstance().addOpponentStatusListener(fragmentTag, this);
  }

  private void dismissFragment() {
    this.dismissScreen(true);
  }

  private void dismissScreen(boolean resetUserState) {
    // dismissAllowingStateLoss lets the dialog close from timers and socket callbacks even after
    // the state was saved, where a plain dismiss would throw.
    dismissAllowingStateLoss();
    if (resetUserState && currentUser != null) {
      currentUser.setMpUserState(User.MPUserState.IDLE);
    }
    Logger.debug(TAG, "Parent fragment: " + getParentFragment());
  }

  /**
   * Dummy players are left out of the ids; a null list reports an empty id list together with
   * matchSize.
   */
  private void reportPlayers(ArrayList<MPPlayer> players) {
    ArrayList<String> ids = new ArrayList<>();
    if (players != null) {
      for (MPPlayer p : players) {
        if (!p.isDummyPlayer()) {
          ids.add(p.getId());
        }
      }
    }
    MatchEvents.createChallengeMatch(ids, matchSize);
  }

  private void createChallengeRequest() {
    MatchEvents.createChallengeRequest();
  }

  private void unregisterListeners() {
    SocketManager.getInstance().removeConnectionListener(fragmentTag);
    SocketManager.getInstance().removeChallengeListener(fragmentTag);
    SocketManager.getInstance().removeMatchListener(fragmentTag);
    SocketManager.getInstance().removeOpponentStatusListener(fragmentTag);
  }

  private void playSound(int id) {
    SoundPlayer.getInstance().play(id);
  }

  // Marks the diagonal as done and reports full progress if images already finished
  private void finishDialogIfShown() {
    // Meets setProgress halfway: if images reached 100 at 1200 ms while the diagonal was still
    // running, setProgress sent nothing, and the 100 is sent here when the diagonal finishes. The
    // dialog must still be showing and the match not finished.
    if (dialog != null && dialog.isShowing() && !diagonalDone) {
      diagonalDone = true;
      if (!hundredSent && progressValue == 100 && !finished) {
        MatchEvents.sendLoadingProgress(100);
      }
    }
  }

  private void cancelLoad() {
    // Cancels pending work on the ErrorMessages loader that preloadImages uses, with the fixed id
    // -111, so no progress or error callback reaches a destroyed view.
    ErrorMessages.getInstance().cancel(-111);
  }

  /**
   * Gives the searching view 1500 ms before a match screen may replace it, even when loading data
   * arrives sooner.
   */
  private void startWaitTimer() {
    waitScreenShown = false;
    showPlayersHandler = this.ensureHandler(showPlayersHandler);
    showPlayersHandler.postDelayed(() -> onWaitScreenShown(), 1500); // deferred
  }

  // Tear down all deferred handlers
  private void cancelAllHandlers() {
    // The elapsed and countdown handlers are not in this list; stopCountdown and stopElapsedTimer
    // stop them together with their sound.
    cancelHandler(inviteBannerHandler);
    cancelHandler(inviteTimeoutHandler);
    cancelHandler(exitHandler);
    cancelHandler(hideLeftPanelHandler);
    cancelHandler(hideRightPanelHandler);
    cancelHandler(hideLoadingHandler);
    cancelHandler(showPlayersHandler);
    cancelHandler(diagonalHandler);
    cancelHandler(joinHandler);
  }

  private ShareChooser getShareHelper() {
    ShareHost host = this.getShareHost();
    return host != null ? host.getShareChooser() : null;
  }

  private void cancelHandler(Handler handler) {
    if (handler != null) {
      // A null token removes every pending callback and message on the handler, whatever was
      // posted.
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * With no link yet, this asks for a new challenge and returns "", so the caller shares nothing.
   * The link comes back through onChallengeRequestCreated and requestInviteLink, and a later tap can
   * share it.
   */
  private String getInviteLinkOrEmpty() {
    if (TextUtils.isEmpty(inviteLink)) {
      createChallengeRequest();
      return "";
    }
    return inviteLink;
  }

  /**
   * Clears the per-match progress flags after a cancel or refusal, so a new search runs the whole
   * flow again; finished is left as it is, and the countdown clears it when it restarts the
   * search.
   */
  private void resetFlags() {
    waitScreenShown = false;
    diagonalDone = false;
    hundredSent = false;
    playersLoaded = false;
    matchShown = false;
  }

  private MessageDialogFragment findConnectionLostDialog() {
    // Looks up the fragment under the simple class name of MessageDialogFragment in this
    // fragment's child manager; only one that is added and visible counts as shown.
    Fragment fragment = this.getChildFragmentManager().findFragmentByTag(MessageDialogFragment.class.getSimpleName());
    return (fragment != null && fragment.isAdded() && fragment.isVisible() && fragment instanceof MessageDialogFragment
        ? (MessageDialogFragment) fragment
        : null);
  }

  private void setProgress(int progress) {
    // Stored before the finished check, so finishDialogIfShown can later see that images reached
    // 100.
    this.progressValue = progress;
    if (finished) {
      return; // ignore
    }
    // Values below 100 go out at once; 100 waits for the diagonal. With the diagonal done at 2 s
    // and images complete at 3 s, 100 is sent here and hundredSent is set.
    if (progress != 100) {
      MatchEvents.sendLoadingProgress(progress);
    } else if (diagonalDone && !hundredSent) {
      hundredSent = true;
      MatchEvents.sendLoadingProgress(100);
    }
  }

  private MessengerShare getMessengerClient() {
    ShareHost host = this.getShareHost();
    return host != null ? host.getMessengerShare() : null;
  }

  private void showStatus(String status, String name) {
    // An empty name shows nothing, which also keeps an earlier status line.
    if (TextUtils.isEmpty(name)) {
      return;
    }

    // Any status other than Busy, Offline or Online shows empty text and keeps the previous color.
    String msg = "";
    if (status.equalsIgnoreCase("Busy")) {
      msg = String.format(ResourceUtils.getString(ResourceIdsExtended.status_busy_format), name);
      resultText.setTextColor(ResourceUtils.getColor(ColorRes.status_busy));
    } else if (status.equalsIgnoreCase("Offline")) {
      msg = String.format(ResourceUtils.getString(ResourceIdsExtended.status_offline_format), name);
      resultText.setTextColor(ResourceUtils.getColor(ColorRes.status_offline));
    } else if (status.equalsIgnoreCase("Online")) {
      msg = String.format(ResourceUtils.getString(ResourceIdsExtended.status_online_format), name);
      resultText.setTextColor(ResourceUtils.getColor(ColorRes.status_online));
    }
    resultText.setText(msg);
    resultText.setVisibility(View.VISIBLE);
  }

  private ShareHost getShareHost() {
    // The host activity must implement ShareHost.ShareHostActivity, or the cast throws
    // ClassCastException.
    return this.activity != null ? ((ShareHost.ShareHostActivity) this.activity).getShareHost() : null;
  }

  private void showInviteLayout() {
    inviteView.setVisibility(View.VISIBLE);
    inviteView.startAnimation(inviteSlideInAnim);
  }

  private WhatsAppShare getWhatsAppClient() {
    ShareHost host = this.getShareHost();
    return host != null ? host.getWhatsAppShare() : null;
  }

  // Show error dialog for image load failures
  private void showLoadError(int error) {
    // Not cancelable, so the user has to press the button, which cancels the match and closes the
    // screen.
    AlertDialog dlg = (new AlertDialog.Builder(this.activity))
        .setTitle(ErrorMessages.getErrorTitle(error))
        .setMessage(ErrorMessages.getErrorMessage(error))
        .setCancelable(false)
        .setNeutralButton(ResourceIdsExtended.ok, (di, which) -> onErrorDismissed(di, which))
        .create();
    dlg.show();
  }

  private void onEventReceived(AppEvent event) {
    // Only a network change with a Boolean payload is acted on; every other event and payload is
    // ignored.
    switch (event) {
      case NETWORK_CONNECTION_CHANGED:
        Object data = event.getData();
        if (data instanceof Boolean) {
          setConnected((Boolean) data);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Shown in join mode when onMatchJoined reports more than two players; the adapter starts with
   * the current players field and updatePlayerList later swaps the data.
   */
  private void showPlayersList() {
    listPanel.setVisibility(View.VISIBLE);
    listTitle.setText(ResourceUtils.getString(ResourceIdsExtended.players_list_title));

    // Initialize list adapter
    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    playersList.setLayoutManager(layoutManager);
    playersAdapter = new PlayersAdapter(players);
    playersList.setAdapter(playersAdapter);
    playersList.setHasFixedSize(true);

    extraButton.setVisibility(View.GONE);
    // In the list view, the invite button sends playSolo instead of sharing.
    inviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MatchEvents.playSolo();
      }
    });
  }

  private void hideBackgroundImage() {
    if (backgroundImage != null) {
      backgroundImage.setVisibility(View.GONE);
    }
  }

  private void showNotJoinedReason(MatchNotJoinedObject object) {
    // Join mode gets a headline and subtitle; create and rematch modes leave the status area empty
    // and show no close button.
    hideViews();
    showStatusText();
    switch (matchType) {
      case JOIN_FRIEND_MATCH:
        String headline = "";
        String subtitle = "";
        // The refusal reason decides first, for example full gives the match-full texts; any other
        // reason falls back to the match status, where Expired and Rejected have their own texts
        // and every other status gets the cancelled texts.
        switch (object.getReason()) {
          case "alreadyPlayed":
            headline = ResourceUtils.getString(ResourceIdsExtended.already_played_title);
            subtitle = ResourceUtils.getString(ResourceIdsExtended.already_played_message);
            break;
          case "full":
            headline = ResourceUtils.getString(ResourceIdsExtended.match_full_title);
            subtitle = ResourceUtils.getString(ResourceIdsExtended.match_full_message);
            break;
          default:
            if (TextUtils.isEmpty(headline)) {
              String status = object.getMatch().getStatus();
              switch (status) {
                case "Expired":
                  headline = ResourceUtils.getString(ResourceIdsExtended.match_expired_title);
                  subtitle = ResourceUtils.getString(ResourceIdsExtended.match_expired_message);
                  break;
                case "Rejected":
                  headline = ResourceUtils.getString(ResourceIdsExtended.match_rejected_title);
                  subtitle = ResourceUtils.getString(ResourceIdsExtended.match_rejected_message);
                  break;
                default:
                  headline = ResourceUtils.getString(ResourceIdsExtended.match_cancelled_title);
                  subtitle = ResourceUtils.getString(ResourceIdsExtended.match_cancelled_message);
                  break;
              }
            }
            break;
        }

        headlineText.setText(headline);
        subtitleText.setText(subtitle);
        showRetryButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissFragment();
          }
        });
        break;
      case CREATE_FRIEND_MATCH:
      case OPPONENT_REMATCH:
        break;
      default:
        break;
    }
    // Cleared so the refused match cannot later show the match-found screen.
    resetFlags();
  }

  private boolean isScreenActive() {
    // The view must exist and the fragment must be added and visible, so loading data that arrives
    // after the screen is gone starts no preload.
    return this.getView() != null && this.isAdded() && this.isVisible();
  }

  // Show the match screen if the loading data has already arrived
  private void onWaitScreenShown() {
    // If the loading data came first, the match screen was held back until now; otherwise
    // onLoadingFinished shows it when the data arrives.
    waitScreenShown = true;
    if (!matchShown) {
      if (playersLoaded) {
        showMatchFound();
      }
    }
  }

  private void setInviteLink(String link) {
    this.inviteLink = link;
  }

  private void requestInviteLink() {
    // The link comes back through the callback and is stored for the next share tap.
    challengeRequest.getInviteLink(s -> setInviteLink(s));
    // In rematch mode the opponent is reported again with createChallengeMatch once the new
    // challenge exists.
    if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
      reportPlayers(players);
    }
  }

  private void showCancelledMatch(MatchCancelObject object) {
    hideViews();
    // A status text animation still running from the match screen is cancelled and detached before
    // the cancel texts are shown.
    Animation anim = statusText.getAnimation();
    if (anim != null && anim.hasStarted() && !anim.hasEnded()) {
      anim.cancel();
      statusText.setAnimation(null);
    }
    showStatusText();
    switch (matchType) {
      case CREATE_FRIEND_MATCH:
      case JOIN_FRIEND_MATCH:
      case OPPONENT_REMATCH:
        String headline = "";
        String subtitle = "";
        // A null or empty reason becomes an empty string, so the switch reaches the default case
        // with the generic cancelled texts.
        String reason = TextUtils.isEmpty(object.getReason()) ? "" : object.getReason();
        switch (reason) {
          case "playerReject":
            headline = ResourceUtils.getString(ResourceIdsExtended.player_rejected_title);
            subtitle = ResourceUtils.getString(ResourceIdsExtended.player_rejected_message);
            break;
          case "playerDisconnect":
            headline = ResourceUtils.getString(ResourceIdsExtended.match_cancelled_title);
            subtitle = ResourceUtils.getString(ResourceIdsExtended.player_disconnected_message);
            break;
          case "playerCancel":
          default:
            headline = ResourceUtils.getString(ResourceIdsExtended.match_cancelled_title);
            subtitle = ResourceUtils.getString(ResourceIdsExtended.match_cancelled_message);
            break;
        }
        headlineText.setText(headline);
        MPPlayer player = object.getPlayer();
        if (player != null) {
          // The subtitle template is formatted with the player's name; without a player in the
          // event the subtitle keeps its previous text.
          subtitleText.setText(String.format(subtitle, player.getName()));
        }
        stopElapsedTimer();
        showRetryButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismissFragment();
          }
        });
        break;
      // A random match is not closed: a five-second countdown runs, then a new search starts.
      case FIND_RANDOM_MATCH:
        // Count down, then search again
        headlineText.setText(ResourceUtils.getString(ResourceIdsExtended.match_cancelled_title));
        subtitleText.setText(ResourceUtils.getString(ResourceIdsExtended.match_cancelled_message));
        showSearchingViews();
        startCountdown();
        break;
      default:
        break;
    }
    resetFlags();
  }

  private void sendJoinRequest() {
    // Set before the finished check, so a match-found screen is not held back by the wait timer in
    // join mode.
    waitScreenShown = true;
    if (finished) {
      return; // ignore
    }
    // matchId is stored before joining, so later cancel, finish and busy events for this match
    // pass their id checks.
    matchId = matchInvite.getOpponentMatch().getId();
    MatchEvents.joinMatch(matchInvite.getOpponentMatch().getId());
  }

  /**
   * A connection dialog that is already added and visible is left alone, so repeated disconnects do
   * not stack dialogs.
   */
  private void showConnectionLostDialog() {
    // The network message is chosen over the connection message once any network-changed event has
    // reported false.
    MessageDialogFragment fragment = findConnectionLostDialog();
    if (fragment == null) {
      int messageId = ResourceIdsExtended.connection_lost_message;
      if (networkLost) {
        messageId = ResourceIdsExtended.network_lost_message;
      }
      String message = ResourceUtils.getString(messageId);
      DialogHelper.showMessageDialog(this.getChildFragmentManager(), message);
    }
  }

  private void onCancelClicked(View root) {
    reportCancelled();
    dismissFragment();
  }

  // Load background banner image asynchronously
  private void loadBackgroundImage() {
    // The loader may finish after the fragment has left its activity, so the image is applied only
    // while getActivity is not null.
    if (backgroundImage != null) {
      ViewUtils.loadImage(
          DrawableIds.match_background,
          new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
              if (getActivity() == null) {
                return;
              }
              backgroundImage.setImageBitmap(loadedImage);
              backgroundImage.setVisibility(View.VISIBLE);
              ui.AnimationUtils.fadeIn(backgroundImage);
            }
          }
      );
    }
  }

  private void shareWhatsApp(View root) {
    // Without a link yet, the first tap only asks for a challenge and shares nothing; a tap after
    // the link arrives shares it.
    String link = getInviteLinkOrEmpty();
    if (link.isEmpty()) {
      return;
    }
    WhatsAppShare share = this.getWhatsAppClient();
    if (share != null) {
      // onInviteShared runs after the share and reconnects the socket before the screen closes.
      share.share(currentUser.getName(), link, this::onInviteShared);
      sendInviteEvent("whatsApp");
    }
  }

  private void startSearch() {
    // Each call clears the screen first, so a search restarted by the countdown begins from a
    // blank view.
    hideViews();
    progressRight.setVisibility(View.VISIBLE);
    String searchStartText = ResourceUtils.getString(ResourceIdsExtended.random_opponent);
    searchStartText = String.format(ResourceUtils.getString(ResourceIdsExtended.waiting_for_format), searchStartText);
    searchingText.setText(searchStartText);
    searchingText.setVisibility(View.VISIBLE);
    // The tick loops for the whole search; stopElapsedTimer or stopCountdown stops it through the
    // same sound id.
    SoundPlayer.getInstance().playLoop(SoundIds.tick);
    startWaitTimer();
    scheduleInviteTimeout();
  }

  private void shareMessenger(View root) {
    // Same link rule as shareWhatsApp: an empty link starts a challenge request and nothing is
    // shared.
    String link = getInviteLinkOrEmpty();
    if (link.isEmpty()) {
      return;
    }
    MatchEvents.prepareMessengerShare();
    MessengerShare share = this.getMessengerClient();
    if (share != null) {
      share.share(currentUser.getName(), link, this::onInviteShared);
      sendInviteEvent("messenger");
    }
  }

  // Show the waiting view for the given opponents and start the elapsed timer
  private void showOpponentFound(ArrayList<MPPlayer> players) {
    hideViews();
    progressRight.setVisibility(View.VISIBLE);
    rematchButton.setVisibility(View.VISIBLE);
    elapsedText.setVisibility(View.VISIBLE);

    String playerNameStr = ResourceUtils.getString(ResourceIdsExtended.waiting_for_format);
    playerNameStr = String.format(playerNameStr, players.get(0).getName());
    searchingText.setText(playerNameStr);
    searchingText.setVisibility(View.VISIBLE);
    startElapsedTimer();
    waitScreenShown = true;
  }

  private void shareDefault(View root) {
    // Same link rule as the other share handlers, using the host's general share chooser.
    String link = getInviteLinkOrEmpty();
    if (link.isEmpty()) {
      return;
    }
    ShareChooser share = this.getShareHelper();
    if (share != null) {
      share.share(currentUser.getName(), link, this::onInviteShared);
      sendInviteEvent("default_share");
    }
  }

  // Schedule the invite options display after timer expires
  private void scheduleInviteTimeout() {
    inviteTimeoutHandler = this.ensureHandler(inviteTimeoutHandler);
    // After 8000 ms of waiting, the invite options slide in; onLoadingFinished, showMatchFound, a
    // cancel or a finished match remove this callback first.
    inviteTimeoutHandler.postDelayed(() -> showInviteView(), 8000);
  }

  private void onRematchClicked(View view) {
    // Stops the wait timer and asks the server for a solo game; the flag is passed to the game
    // fragment when the round arrives.
    stopElapsedTimer();
    MatchEvents.playSolo();
    rematchClicked = true;
  }

  private void startMatchAnimations() {
    // The diagonals are reset before they are shown, so each match screen draws them from the
    // start.
    diagonalTop.reset();
    diagonalTop.setVisibility(View.VISIBLE);
    diagonalBottom.reset();
    diagonalBottom.setVisibility(View.VISIBLE);

    gradientTop.setVisibility(View.VISIBLE);
    gradientTop.startAnimation(gradientInAnim);

    gradientBottom.setVisibility(View.VISIBLE);
    gradientBottom.startAnimation(rightSlideInAnim);

    // The status text enters after 750 ms, once the panels have started to slide in.
    ui.AnimationUtils.animateWithDelay(statusText, 750, 100, new int[]{ui.AnimationUtils.ENTER},
        new ui.AnimationUtils.BorderSpec(0, 16));

    // gradientInAnim and rightSlideInAnim are each shared with a gradient view, so each panel
    // moves together with its gradient.
    rightPanel.startAnimation(rightSlideInAnim);
    leftPanel.startAnimation(gradientInAnim);
    loadBackgroundImage();
  }

  private void onConnectionLost() {
    showConnectionLostDialog();
  }

  // Animate all panels out before the game fragment is shown
  private void startExitAnimations() {
    // The background goes at once; the other views leave through their own animations.
    hideBackgroundImage();

    diagonalTop.startAnimation(fadeOutAnim);
    diagonalBottom.startAnimation(fadeOutAnim);

    rightPanel.startAnimation(rightSlideOutAnim);
    leftPanel.startAnimation(leftSlideOutAnim);

    gradientTop.startAnimation(leftSlideOutAnim);
    gradientBottom.startAnimation(rightSlideOutAnim);

    progressLeft.startAnimation(fadeOutAnim);
    loadingView.startAnimation(fadeOutAnim);
    statusText.startAnimation(fadeOutAnim);

    // Each group is hidden 50 ms before its animation ends, so it is gone before the animation
    // finishes: with a 300 ms fade, the loading views are hidden at 250 ms.
    hideLoadingHandler = this.ensureHandler(hideLoadingHandler);
    hideLoadingHandler.postDelayed(() -> hideLoadingViews(), (fadeOutAnim.getDuration() - 50));
    hideLeftPanelHandler = this.ensureHandler(hideLeftPanelHandler);
    hideLeftPanelHandler.postDelayed(() -> hideLeftPanel(), (leftSlideOutAnim.getDuration() - 50));
    hideRightPanelHandler = this.ensureHandler(hideRightPanelHandler);
    hideRightPanelHandler.postDelayed(() -> hideRightPanel(), (rightSlideOutAnim.getDuration() - 50));

    // The transparent root lets the game fragment behind show through while the panels slide out.
    rootView.setBackgroundColor(
        ResourceUtils.getColor(android.R.color.transparent)
    );
  }

  private void onMatchCancelled(MatchCancelObject object) {
    // finished is set first, so the cancel screen's close button does not send this user's own
    // cancel for a match that is already cancelled.
    finished = true;
    cancelInviteTimeout();
    showCancelledMatch(object);
    // Removes the cancel from the event cache so it is not handled a second time.
    EventCache.getInstance().removeCancelledMatch(object.getMatch().getId());
  }

  private void preloadImages() {
    ArrayList<String> imageUrls = new ArrayList<String>();
    // Without loading data nothing is preloaded and no progress is reported.
    if (loadingObject != null) {
      // Collects question and answer image URLs for every logo, skipping empty ones, and preloads
      // them with progress reports.
      for (LogoObject logo : loadingObject.getLogos()) {
        String url = logo.getQuestionImageUrl();
        if (!TextUtils.isEmpty(url)) {
          imageUrls.add(url);
        }
        url = logo.getAnswerImageUrl();
        if (!TextUtils.isEmpty(url)) {
          imageUrls.add(url);
        }
      }
      ErrorMessages.getInstance().preload(imageUrls, new ErrorMessages.ProgressListener() {
        private void showError(int error) {
          showLoadError(error);
        }

        @Override
        public void onProgress(int progress) {
          Logger.debug(TAG, "Progress: " + progress);
          if (progress != 100) { // 100 is reported through onComplete
            setProgress(progress);
          }
        }

        @Override
        public void onComplete() {
          setProgress(100);
        }

        @Override
        public void onError(int error) {
          if (activity != null) {
            // Errors are moved to the UI thread because the error dialog needs it; after
            // onDestroyView has cleared the activity they are dropped.
            activity.runOnUiThread(() -> showError(error));
          }
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(boolean b) {
        }
      });
    }
  }

  private void onMatchFinished(MatchFinishedObject object) {
    // finished is set before closing, so dismissing sends no cancel for the ended match.
    finished = true;
    cancelInviteTimeout();
    dismissFragment();
    // The finished dialog goes into the same fragment manager this dialog used.
    DialogHelper.showMatchFinishedDialog(getFragmentManager(), object);
  }

  // Count down five seconds, then search again
  private void startCountdown() {
    // Counts 5000 down in steps of 1000: the display shows 4000, 3000, 2000 and 1000 with a tick
    // each, and at 0 the search restarts.
    countdownMillis = 5000;
    timerValue.setText(ViewUtils.formatTime(countdownMillis));
    countdownHandler = this.ensureHandler(countdownHandler);
    countdownHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        countdownMillis -= 1000;
        timerValue.setText(ViewUtils.formatTime(countdownMillis));
        if (countdownMillis > 0) {
          playSound(SoundIds.tick);
          countdownHandler.postDelayed(this, 1000);
        } else {
          stopCountdown();
          // The flags are cleared before matchmaking restarts, so a new match can be joined and
          // cancelled normally.
          finished = false;
          notJoined = false;
          exiting = false;
          MatchEvents.startMatchmaking();
          startSearch();
        }
      }
    }, 1000);
  }

  @Override
  public void onMatchNotJoined(MatchNotJoinedObject object) {
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Set on the UI thread before the reason is shown, so a later back press or close sends
          // no cancel.
          notJoined = true;
          showNotJoinedReason(object);
        }
      });
    }
  }

  public void handleMatchCancel(final MatchCancelObject object) {
    // Only a cancel for the current match that comes from someone else is handled; a cancel
    // without a player counts as someone else's.
    if (matchId != null && matchId.equals(object.getMatch().getId())) {
      if (object.getPlayer() == null || !currentUser.getId().equals(object.getPlayer().getId())) {
        if (activity != null) {
          activity.runOnUiThread(() -> onMatchCancelled(object));
        }
      }
    }
  }

  public void handleMatchFinished(MatchFinishedObject object) {
    // The finished event carries the opponent match, and its id is compared with matchId.
    if (matchId != null && matchId.equals(object.getOpponentMatch().getId())) {
      if (activity != null) {
        activity.runOnUiThread(() -> onMatchFinished(object));
      }
    }
  }

  public void setConnected(Boolean connected) {
    // Only a disconnect changes state; a later true value leaves networkLost set.
    if (!connected) {
      networkLost = true;
    }
  }

  public void onNoMatch() {
    // No opponent was found, so the search is cancelled and the screen closes with the user set
    // back to IDLE.
    reportCancelled();
    dismissFragment();
  }

  /**
   * Remembers whether a server message dialog was shown, so onDisconnect does not put a
   * connection dialog on top of it.
   */
  public void onServerMessage(ServerMessage message) {
    serverMessageShown = DialogHelper.showServerMessageDialog(getFragmentManager(), message);
  }

  @Override
  public void onMatchJoined(MatchJoinedObject object) {
    // Runs on the calling thread: match id, size and opponents are stored at once, and only view
    // work is posted to the UI thread.
    Logger.debug(TAG, "playerDataLoaded: " + matchShown + " waitScreenShown: " + waitScreenShown);
    finished = false;
    matchJoined = object;
    this.matchId = object.getMatch().getId();
    matchSize = matchJoined.getMatch().getSize();
    // Opponents exclude the current user, so getSingleOpponent and the list see only other
    // players.
    players = matchJoined.getOpponents(currentUser.getId());
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
            // The create-mode list adapter exists only after showPlayersList has run;
            // updatePlayerList does nothing until then.
            updatePlayerList(players);
          } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
            if (matchSize > 2) {
              showPlayersList();
            }
          }
        }
      });
    }
  }

  public void onInviteShared() {
    // The dialog closes only after the socket connect callback, through afterInviteShared.
    SocketManager.getInstance().connect(activity, () -> afterInviteShared());
  }

  @Override
  public void onStartGame(RoundObject object) {
    if (activity != null) {
      // The round is handled on the UI thread, where onRoundReceived checks the view and the
      // finished flag.
      activity.runOnUiThread(() -> onRoundReceived(object));
    }
  }

  @Override
  public void onChallengeRequestCreated(ChallengeRequestObject object) {
    // The request's match id becomes the current one, so later events for this challenge pass
    // their id checks.
    this.challengeRequest = object;
    this.matchId = object.getMatchId();
    if (activity != null) {
      activity.runOnUiThread(() -> requestInviteLink());
    }
  }

  /**
   * Brings every view of the screen to GONE before a new state is shown; the invite banner is not
   * part of this reset.
   */
  public void hideViews() {
    leftPanel.setVisibility(View.GONE);
    rightPanel.setVisibility(View.GONE);
    listPanel.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);
    progressRight.setVisibility(View.GONE);
    progressLeft.setVisibility(View.GONE);
    statusText.setVisibility(View.GONE);
    elapsedText.setVisibility(View.GONE);
    searchingText.setVisibility(View.GONE);
    resultText.setVisibility(View.GONE);
    headlineText.setVisibility(View.GONE);
    subtitleText.setVisibility(View.GONE);
    timerLabel.setVisibility(View.GONE);
    timerValue.setVisibility(View.GONE);
    closeButton.setVisibility(View.GONE);
    inviteView.setVisibility(View.GONE);
    rematchButton.setVisibility(View.GONE);
    diagonalTop.setVisibility(View.GONE);
    diagonalBottom.setVisibility(View.GONE);

    gradientTop.setVisibility(View.GONE);
    gradientBottom.setVisibility(View.GONE);

    hideBackgroundImage();
  }

  public void showRetryButton() {
    // Shows the close button and hides the countdown, which is only needed while a random search
    // restarts.
    closeButton.setVisibility(View.VISIBLE);
    timerLabel.setVisibility(View.GONE);
    timerValue.setVisibility(View.GONE);
  }

  public void showStatusText() {
    headlineText.setVisibility(View.VISIBLE);
    subtitleText.setVisibility(View.VISIBLE);
  }

  @Override
  public void onOpponentStatusUpdated(StatusObject object) {
    if (activity != null) {
      activity.runOnUiThread(() -> showOpponentStatus(object));
    }
  }

  public void showSearchingViews() {
    // Shows the countdown for the restart and hides the close button, so a cancelled random match
    // restarts by itself.
    timerLabel.setVisibility(View.VISIBLE);
    timerValue.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The full-screen style and open animation are set before the dialog is created.
    this.setStyle(BaseDialogFragment.STYLE_NORMAL, StyleIds.full_screen_dialog);
    this.setAnimationStyle(StyleIds.open_animation);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new Dialog(getActivity(), getTheme()) {

      private void onBackConfirmed() {
        // In create mode a cancel is sent only when at least one friend was invited; every other
        // mode always cancels before closing.
        if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
          if (friends.size() >= 1) {
            reportCancelled();
          }
        } else {
          reportCancelled();
        }
        dismissFragment();
      }

      @Override
      public void onBackPressed() {
        if (activity != null) {
          activity.runOnUiThread(() -> onBackConfirmed());
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    setTouchOutsideCancelable(false);
    registerListeners();
    this.playSound(SoundIds.screen_open);

    final ArrayList<Integer> soundIds = new ArrayList<>();
    soundIds.add(SoundIds.match_found);
    soundIds.add(SoundIds.tick);
    // Match-found and tick sounds are preloaded so the first search tick and the found sound do
    // not wait on loading.
    SoundPlayer.getInstance().preload(getContext(), soundIds);

    activity = getActivity();
    rootView = inflater.inflate(ResourceIdsPrimary.fragment_match_wait, container, false);
    final View root = rootView;
    titleText = (LTextView) root.findViewById(ViewIds.title_text);
    userLevel = (LButton) root.findViewById(ViewIds.user_level);
    userImage = (LImageView) root.findViewById(ViewIds.user_image);
    userCountry = (LTextView) root.findViewById(ViewIds.user_country);
    userFlag = (LImageView) root.findViewById(ViewIds.user_flag);

    opponentName = (LTextView) root.findViewById(ViewIds.opponent_name);
    opponentLevel = (LButton) root.findViewById(ViewIds.opponent_level);
    opponentImage = (LImageView) root.findViewById(ViewIds.opponent_image);
    opponentCountry = (LTextView) root.findViewById(ViewIds.opponent_country);
    opponentFlag = (LImageView) root.findViewById(ViewIds.opponent_flag);

    progressLeft = (ProgressBar) root.findViewById(ViewIds.progress_left);
    progressRight = (ProgressBar) root.findViewById(ViewIds.progress_right);
    loadingView = root.findViewById(ViewIds.loading_view);
    statusText = (TextView) root.findViewById(ViewIds.status_text);
    diagonalTop = (DiagonalView) root.findViewById(ViewIds.diagonal_top);
    diagonalBottom = (DiagonalView) root.findViewById(ViewIds.diagonal_bottom);

    gradientTop = (DiagonalGradientView) root.findViewById(ViewIds.gradient_top);
    gradientBottom = (DiagonalGradientView) root.findViewById(ViewIds.gradient_bottom);
    backgroundImage = (ImageView) root.findViewById(ViewIds.background_image);
    leftPanel = (ConstraintLayout) root.findViewById(ViewIds.left_panel);
    rightPanel = (ConstraintLayout) root.findViewById(ViewIds.right_panel);
    elapsedText = (LTextView) root.findViewById(ViewIds.elapsed_text);
    searchingText = (LTextView) root.findViewById(ViewIds.searching_text);
    resultText = (LTextView) root.findViewById(ViewIds.result_text);

    inviteView = root.findViewById(ViewIds.invite_view);
    LTextView shareText = (LTextView) root.findViewById(ViewIds.share_text);
    LTextView shareText2 = (LTextView) root.findViewById(ViewIds.share_text_secondary);
    whatsAppIcon = (LImageView) root.findViewById(ViewIds.whatsapp_icon);
    messengerIcon = (LImageView) root.findViewById(ViewIds.messenger_icon);
    shareIcon = (LImageView) root.findViewById(ViewIds.share_icon);

    cancelButton = (LButton) root.findViewById(ViewIds.cancel_button);
    rematchButton = (LButton) root.findViewById(ViewIds.rematch_button);
    headlineText = (LTextView) root.findViewById(ViewIds.headline_text);
    subtitleText = (LTextView) root.findViewById(ViewIds.subtitle_text);
    closeButton = (LButton) root.findViewById(ViewIds.close_button);
    timerLabel = (LTextView) root.findViewById(ViewIds.timer_label);
    timerValue = (LTextView) root.findViewById(ViewIds.timer_value);

    inviteBanner = (ConstraintLayout) root.findViewById(ViewIds.invite_banner);
    inviteName = (LTextView) root.findViewById(ViewIds.invite_name);
    inviteMessage = (LTextView) root.findViewById(ViewIds.invite_message);
    creatorImage = (LImageView) root.findViewById(ViewIds.creator_image);

    listPanel = (ConstraintLayout) root.findViewById(ViewIds.list_panel);
    listTitle = (LTextView) root.findViewById(ViewIds.list_title);
    playersList = (RecyclerView) root.findViewById(ViewIds.players_list);
    extraButton = (LButton) root.findViewById(ViewIds.extra_button);
    inviteButton = (LButton) root.findViewById(ViewIds.invite_button);

    inviteBanner.setVisibility(View.GONE);
    gradientInAnim =
        AnimationUtils.loadAnimation(getContext(), AnimIds.gradient_in); // Load panel and diagonal slide animations
    rightSlideInAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.right_slide_in);
    leftSlideOutAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.left_slide_out);
    rightSlideOutAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.right_slide_out);
    fadeOutAnim = AnimationUtils.loadAnimation(getContext(), AnimIds.fade_out);
    inviteSlideInAnim = AnimationUtils.loadAnimation(getActivity(), AnimIds.invite_slide_in);

    screenWidth = AppConfig.getInstance().getScreenWidth();
    screenHeight = AppConfig.getInstance().getScreenHeight();

    // Both diagonals start at the screen center: on a 1080 by 1920 screen the top one runs from
    // (540, 960) to (1080, 0) and the bottom one to (0, 1920).
    diagonalTop.setLine(screenWidth / 2, screenHeight / 2, screenWidth, 0);
    diagonalBottom.setLine(screenWidth / 2, screenHeight / 2, 0, screenHeight);

    int topLeft = ResourceUtils.getColor(ColorRes.gradient_start);
    int bottomRight = ResourceUtils.getColor(ColorRes.gradient_end);
    // The two gradient triangles meet on the diagonal from bottom-left to top-right, with the
    // colors swapped, so together they fill the screen.
    gradientTop.setGradient(
        new Point(0, 0),                 // top-left
        new Point(screenWidth, 0),        // top-right
        new Point(0, screenHeight),        // bottom-left
        topLeft,
        bottomRight
    );

    // Lower gradient view
    gradientBottom.setGradient(
        new Point(0, screenHeight),        // bottom-left
        new Point(screenWidth, 0),         // top-right
        new Point(screenWidth, screenHeight), // bottom-right
        bottomRight,
        topLeft
    );

    currentUser = User.getInstance();
    // The user counts as matchmaking while this screen is open; dismissFragment sets the state
    // back to IDLE.
    currentUser.setMpUserState(User.MPUserState.IN_MATCH_MAKING);
    matchType = (MatchType) getArguments().getSerializable("match_type");
    if (matchType.equals(MatchType.FIND_RANDOM_MATCH)) {
      // challengeRequest is set only by onChallengeRequestCreated or the create-mode arguments, so
      // a new random search asks for one here.
      if (challengeRequest == null) {
        createChallengeRequest();
      }
      MatchEvents.startMatchmaking();
      startSearch();
    } else if (matchType.equals(MatchType.CREATE_FRIEND_MATCH)) {
      friends = (ArrayList<MPFriend>) getArguments().getSerializable("friends_list");
      challengeRequest = (ChallengeRequestObject) getArguments().getSerializable("challenge_request_object");
      matchSize = getArguments().getInt("match_size");
      // Taken from the passed request, so this match's events pass their id checks from the start.
      matchId = challengeRequest.getMatchId();
      // This local list shadows the players field, which stays as it is until onMatchJoined fills
      // it.
      ArrayList<MPPlayer> players = new ArrayList<>();
      for (MPFriend f : friends) {
        MPPlayer p = new MPPlayer(f);
        p.setStatus("Waiting");
        players.add(p);
      }
      reportPlayers(players);
      // Sizes above 2 only log an error; the waiting view is shown for two-player matches.
      if (matchSize <= 2) {
        showOpponentFound(players);
      } else {
        Logger.error(TAG, "Match size can not be greater than 2!");
      }
    } else if (matchType.equals(MatchType.JOIN_FRIEND_MATCH)) {
      matchInvite = (MatchInviteObject) getArguments().getSerializable("invite_object");
      ArrayList<MPPlayer> players = new ArrayList<>();
      players.add(matchInvite.getCreator());
      showOpponentFound(players);
      // showOpponentFound set this to true; it is cleared until sendJoinRequest runs, which sets
      // it again.
      waitScreenShown = false;
      joinHandler = this.ensureHandler(joinHandler);
      // Posted with no delay, so the join is sent after onCreateView returns, once the views and
      // listeners are in place.
      joinHandler.postDelayed(() -> sendJoinRequest(), 0);
    } else if (matchType.equals(MatchType.OPPONENT_REMATCH)) {
      MPPlayer player = (MPPlayer) getArguments().getSerializable("opponent_object");
      matchSize = 2;
      player.setStatus("Waiting");
      players = new ArrayList<>();
      players.add(player);
      reportPlayers(players);
      if (matchSize <= 2) {
        showOpponentFound(players);
      } else {
        Logger.error(TAG, "Match size can not be greater than 2!");
      }
    }

    // The click handlers are attached only when the layout has an invite view.
    if (inviteView != null) {
      cancelButton.setOnClickListener(v -> onCancelClicked(v));
      whatsAppIcon.setOnClickListener(v -> shareWhatsApp(v));
      messengerIcon.setOnClickListener(v -> shareMessenger(v));
      shareIcon.setOnClickListener(v -> shareDefault(v));
      rematchClicked = false;
      rematchButton.setOnClickListener(v -> onRematchClicked(v));
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Timers stop before the listeners are removed, so no posted tick touches the destroyed views.
    super.onDestroyView();
    this.stopCountdown();
    this.stopElapsedTimer();
    cancelAllHandlers();
    unregisterListeners();

    cancelLoad();
    // Later socket callbacks check activity before posting, so clearing it drops their UI work.
    activity = null;
    rootView = null;
    // With the dialog reference cleared, finishDialogIfShown sends no 100% progress after the view
    // is gone.
    dialog = null;

    gradientInAnim = null;
    rightSlideInAnim = null;
    leftSlideOutAnim = null;
    rightSlideOutAnim = null;
    fadeOutAnim = null;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A disconnect that happened while paused shows the connection dialog on return, even if a
    // server message had held it back earlier.
    resumed = true;
    if (connectionLost) {
      showConnectionLostDialog();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The subscription is removed in onStop, so network events are handled only while the screen
    // is started.
    EventBus.subscribe(this, AppEvent.class, new Consumer<AppEvent>() {
      @Override
      public void accept(AppEvent object) throws Exception {
        onEventReceived(object);
      }
    });
    // The first start uses the open animation; a start after a resume uses resume_animation.
    int style = !resumed ? StyleIds.open_animation : StyleIds.resume_animation;
    if (this.getDialog() != null) {
      this.getDialog().getWindow().setWindowAnimations(style);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Ends the subscription made in onStart.
    EventBus.unsubscribe(this);
  }

  // Show a banner for an incoming invite
  public void showInviteBanner(MatchInviteObject inviteObject) {
    // An invite for the match already in progress is dropped from the event cache and shows no
    // banner.
    if (matchId != null && matchId.equals(inviteObject.getOpponentMatch().getId())) {
      // Already playing with this player so ignore this invite
      EventCache.getInstance().removeMatchInvite(matchId);
      return;
    }
    String message = ResourceUtils.getString(ResourceIdsExtended.invite_received);
    // An opponent-joined invite uses its own message instead of the default invite text.
    if (inviteObject.getInvitationType().equals(MatchInviteObject.InvitationType.OPPONENT_JOINED)) {
      message = ResourceUtils.getString(ResourceIdsExtended.opponent_joined);
    }
    MPPlayer creator = inviteObject.getCreator();
    MPPlayer.setProfileRoundImageView(creatorImage, creator.getPicture(), 50);
    inviteName.setText(creator.getName());
    inviteMessage.setText(message);
    inviteBanner.setVisibility(View.VISIBLE);
    inviteBanner.startAnimation(rightSlideInAnim);

    inviteBannerHandler = this.ensureHandler(inviteBannerHandler);
    // The banner slides out 4500 ms after it appears, unless onDestroyView removes the callback
    // first.
    inviteBannerHandler.postDelayed(() -> hideInviteBanner(), 4500);
  }

  @Override
  public void onOpponentBusy(OpponentBusyObject object) {
    if (activity != null) {
      // Checked on the UI thread against the current matchId and the playersLoaded flag.
      activity.runOnUiThread(() -> showOpponentBusy(object));
    }
  }

  // Show the connection dialog unless a server message is already shown
  @Override
  public void onDisconnect(Object... args) {
    // Recorded even when the dialog is held back, so onResume can still show it.
    connectionLost = true;
    if (activity != null && !serverMessageShown) {
      activity.runOnUiThread(() -> onConnectionLost());
    }
  }

  @Override
  public void onStartLoading(LoadingObject object) {
    // Set on the calling thread before the UI work is posted, so onWaitScreenShown can see that
    // the data has arrived.
    playersLoaded = true;
    finished = false;
    loadingObject = object;
    if (activity != null) {
      activity.runOnUiThread(() -> onLoadingFinished());
    }
  }

  @Override
  public void onSocketConnected(Object... args) {
    // Connected again: a later resume no longer reports the lost connection.
    connectionLost = false;
  }

  @Override
  public void onLoadingProgress(Object... args) {
    // ignore
  }

  /**
   * Each value picks one setup branch in onCreateView and decides which opponents the status and
   * busy handlers watch.
   */
  public enum MatchType {
    CREATE_FRIEND_MATCH,
    JOIN_FRIEND_MATCH,
    FIND_RANDOM_MATCH,
    OPPONENT_REMATCH
  }
}
