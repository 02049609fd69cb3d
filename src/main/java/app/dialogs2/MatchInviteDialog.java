/*
 * Full-screen dialog for inviting others to a multiplayer match, either by sharing an invite link
 * or by picking a Facebook friend. On view creation it registers as a socket challenge listener
 * and, if no challenge exists yet, connects the socket and asks for one. onChallengeRequestCreated
 * stores the request and fetches its invite link, and that link gates the copy and share actions.
 * The Facebook panel logs in through a FacebookHelper supplied by the host, loads friends into a
 * filterable grid and sends a two-player challenge for the chosen friend. The host activity
 * supplies the share handlers and a ChallengeController, and onDestroyView releases the listener,
 * the login callback and the share host.
 */
package app.dialogs2;

import adapters.FriendsAdapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DialogHelper;

import app.resources.ColorRes;
import app.resources.Dimens;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.SoundIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import social.ChallengeController;
import app.social.FacebookHelper;
import app.social.MessengerShare;
import app.social.ShareChooser;
import app.social.ShareHelper;
import app.social.ShareHost;
import app.social.WhatsAppShare;

import app.socket.MatchEvents;
import app.socket.SocketManager;

import ui.SoundPlayer;

import analytics.Analytics;

import com.telvevel.logocore.helpers.network.AuthManager;
import com.telvevel.logocore.helpers.network.MultiplayerApi;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.multiplayer.MPFriend;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.StatusObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.GridAutoFitLayoutManager;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.multiplayer.MPPlayFragment;

import util.AppPrefs;
import util.Logger;
import util.ResourceUtils;
import util.SpacingDecoration;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the adapter's selection listener and as the socket's challenge listener; both callbacks
 * rely on the view fields that onCreateView sets.
 */
public class MatchInviteDialog extends BaseDialogFragment implements FriendsAdapter.FriendSelectListener, SocketManager.ChallengeListener {
    private static final String LOG_TAG = MPPlayFragment.class.getSimpleName();
    /**
     * Key under which this dialog is added to and removed from SocketManager's challenge
     * listeners; registerListener and unregisterListener must use the same key.
     */
    private static final String LISTENER_KEY = MPPlayFragment.class.getSimpleName();

    private static final CharSequence CLIP_LABEL = "Match Invite Link";

    /**
     * Host activity, captured in onCreateView and null before that; the share, socket, clipboard
     * and analytics calls all pass it on.
     */
    private Activity activity;

    private RecyclerView friendsList;
    private FriendsAdapter friendsAdapter;

    private SearchView searchView;
    private ConstraintLayout contentPanel;
    private ConstraintLayout linkPanel;
    private ConstraintLayout facebookPanel;
    private LinearLayout tabContainer;
    private LTextView linkTab;
    private LinearLayout facebookTab;
    private LImageView copyImageButton;
    private LTextView linkText;
    private LTextView headerText;
    private LTextView emptyText;
    private LTextView errorText;
    private LButton createButton;
    private LButton messengerButton;

    private Group loginGroup;
    private ProgressBar loadingSpinner;

    /**
     * Last friend list shown. It stays null until a fetch succeeds, which lets setListVisibility
     * tell "not loaded" apart from "loaded but empty".
     */
    private ArrayList<MPFriend> friends;

    /**
     * Internal text field of the search view, found by id in setupSearchView; the keyboard-dismiss
     * touch listeners read it at touch time.
     */
    private EditText searchEditText;
    /**
     * Null until the socket reports a created challenge; several actions call requestChallenge
     * again while it stays null.
     */
    private ChallengeRequestObject challengeRequest;

    /**
     * False until the first onResume, so onStart can choose between the enter and the resume
     * window animation.
     */
    private boolean resumed;
    /**
     * Empty until the challenge's invite link arrives; getInviteLinkOrRequest treats empty as "not
     * ready".
     */
    private String inviteLink;

    /**
     * Held in one field so every share handler reports back to onShareResult.
     */
    private ShareHelper.ShareResultListener shareCallback = this::onShareResult;

    /**
     * Receives the result of the loginIfOnline call that createGame starts.
     */
    private AuthManager.Callback loginCallback = new AuthManager.Callback() {

        @Override
        public void onSuccess(Object o) {
            // On success the login prompt is replaced by the friends grid: the host controller is
            // told, its progress is hidden and a friend fetch starts before the list is shown.
            notifyHostLoginSucceeded();
            hideHostProgress();
            loginGroup.setVisibility(View.GONE);
            loadFriends();
            setListVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String error) {
            Logger.log(LOG_TAG, "Facebook Login Error occurred: " + error);
            // A null or empty error, or the cancel code, shows nothing, so backing out of login
            // stays silent; host progress is hidden in every case.
            if (error != null && !error.isEmpty() && !error.equals("facebook_login_cancelled")) {
                showError(error);
            }
            hideHostProgress();
        }
    };

    private void setHeaderCompact(boolean compact) {

        headerText.setVisibility(compact ? View.GONE : View.VISIBLE);
        // Compact mode, used while the search field has focus, drops the header and moves the tabs
        // to the top.
        tabContainer.setGravity(compact ? Gravity.TOP : Gravity.CENTER);
    }

    private void requestInviteLink() {

        // Second step of the setup chain; the link arrives asynchronously in showInviteLink, which
        // stores it and displays it.
        challengeRequest.getInviteLink(this::showInviteLink);
    }

    /**
     * Walks the view tree recursively and gives every view except EditTexts a touch listener that
     * hides the keyboard and clears search focus. Returning false lets the touch still reach the
     * view's normal handling.
     */
    private void installKeyboardDismiss(Context context, View rootView) {

        if (rootView != null) {
            try {
                if (!(rootView instanceof EditText)) {
                    rootView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            ViewUtils.hideKeyboard(context, v);
                            searchEditText.clearFocus();
                            return false;
                        }
                    });
                }

                if (rootView instanceof ViewGroup) {
                    for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                        View innerView = ((ViewGroup) rootView).getChildAt(i);
                        installKeyboardDismiss(context, innerView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static MatchInviteDialog newInstance() {
        return new MatchInviteDialog();
    }

    private void unregisterListener() {

        // Must use the same key as registerListener, or the socket keeps calling back into this
        // dialog after its view is destroyed.
        SocketManager.getInstance().removeChallengeListener(LISTENER_KEY);
    }

    private FacebookHelper getFacebookHelper() {

        // The helper comes from the host activity; any other host gives null, and callers then
        // skip the login steps.
        if (activity instanceof FacebookHelper.HelperProvider) {
            return ((FacebookHelper.HelperProvider) activity).getFacebookHelper();
        }
        return null;
    }

    private void cleanupShareManager() {

        ShareHost mgr = getShareManager();
        if (mgr != null) {
            mgr.cleanup();
        }
    }

    private void releaseFacebookHelper() {

        FacebookHelper mgr = getFacebookHelper();
        if (mgr != null) {
            mgr.clearLoginListener();
        }
    }

    private void setListVisibility(int visibility) {

        friendsList.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // A VISIBLE request still hides the search view when friends have loaded and the list
            // is empty; if no fetch has finished yet (friends is null), the search view is shown.
            if (friends != null && friends.size() <= 0) {
                visibility = View.GONE;
            }
        }
        searchView.setVisibility(visibility);
    }

    private void setupSearchView() {

        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();

        // These ids belong to the platform SearchView layout and are found by name at run time;
        // any lookup may find no view, hence the null checks.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(ResourceUtils.getColor(android.R.color.transparent));
            int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchText = searchPlate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        int magIconId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magIcon = searchView.findViewById(magIconId);
        if (magIcon != null) {
            magIcon.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.search_icon_tint), PorterDuff.Mode.SRC_IN);
        }

        int editTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchEditText = searchView.findViewById(editTextId);
        if (searchEditText != null) {
            // Focus changes toggle the compact header through onSearchFocusChanged.
            searchEditText.setOnFocusChangeListener(this::onSearchFocusChanged);
        }
    }

    private void showError(String msg) {
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
    }

    private void clearError() {

        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    private static void createChallengeRequest() {

        MatchEvents.createChallengeRequest();
    }

    private void showInviteLink(String link) {

        inviteLink = link;
        linkText.setText(link);
    }

    private void showInitialState() {

        clearError();
        contentPanel.setVisibility(View.VISIBLE);

        // A challenge is requested only when none is stored, so a later call with a request
        // already in hand changes nothing.
        if (challengeRequest == null) {
            requestChallenge();
        }
    }

    private void showFacebookPanel() {

        SoundPlayer.getInstance().play(SoundIds.tab_switch);
        clearError();
        facebookTab.setBackground(ResourceUtils.getDrawable(DrawableIds.tab_selected));
        linkTab.setBackground(ResourceUtils.getDrawable(DrawableIds.tab_unselected));

        // Animates only when switching over from the other panel; if this panel is already
        // showing, the visibilities are simply set again.
        if (facebookPanel.getVisibility() != View.VISIBLE) {
            animatePanelSwap(facebookPanel, linkPanel, View.ALPHA);
        } else {
            facebookPanel.setVisibility(View.VISIBLE);
            linkPanel.setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.ic_messenger, "left", messengerButton);
        }

        // With a valid session the friends grid is shown; otherwise the login group takes its
        // place.
        if (FacebookHelper.isFacebookSessionValid()) {
            loginGroup.setVisibility(View.GONE);
            setListVisibility(View.VISIBLE);
        } else {
            loginGroup.setVisibility(View.VISIBLE);
            setListVisibility(View.GONE);
        }
    }

    private void notifyHostLoginSucceeded() {

        ChallengeController controller = getChallengeController();
        // Forwarded only while the host's controller dialog is showing.
        if (controller != null && controller.isShowing()) {
            controller.onLoginSucceeded();
        }
    }

    private void hideHostProgress() {

        ChallengeController controller = getChallengeController();
        if (controller != null) {
            controller.hideProgress();
        }
    }

    private void shareViaWhatsApp(User user, View view) {

        // All three share methods follow one pattern. With no link yet, a tap only starts a
        // challenge request, so the user has to tap again once the link has arrived. Analytics is
        // logged only if the host supplied the share handler.
        String link = getInviteLinkOrRequest();
        if (!link.isEmpty()) {
            WhatsAppShare share = getWhatsAppShareHandler();
            if (share != null) {
                share.share(user.getName(), link, shareCallback);
                trackInvite("whatsApp");
            }
        }
    }

    private void shareViaMessenger(View view, User user) {

        String link = getInviteLinkOrRequest();
        if (!link.isEmpty()) {
            MessengerShare share = getMessengerShareHandler();
            if (share != null) {
                share.share(user.getName(), link, shareCallback);
                trackInvite("messenger");
            }
        }
    }

    private void shareViaSystem(User user, View view) {

        String link = getInviteLinkOrRequest();
        if (!link.isEmpty()) {
            ShareChooser chooser = getDefaultShareHandler();
            if (chooser != null) {
                chooser.share(user.getName(), link, shareCallback);
                trackInvite("default_share");
            }
        }
    }

    private void requestChallenge() {
        // First step of the setup chain: connect the socket, then ask it to create a challenge,
        // whose reply comes to onChallengeRequestCreated.
        SocketManager.getInstance().connect(activity, () -> createChallengeRequest());
    }

    private void showLinkPanel() {

        clearError();
        linkTab.setBackground(ResourceUtils.getDrawable(DrawableIds.tab_selected));
        facebookTab.setBackground(ResourceUtils.getDrawable(DrawableIds.tab_unselected));

        if (linkPanel.getVisibility() != View.VISIBLE) {
            animatePanelSwap(linkPanel, facebookPanel, View.ALPHA);
        } else {
            linkPanel.setVisibility(View.VISIBLE);
            facebookPanel.setVisibility(View.GONE);
        }
    }

    private void setLoadingVisible(boolean visible) {

        // The spinner and the list are never visible at the same time.
        loadingSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        friendsList.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onChallengeRequestCreated(ChallengeRequestObject challengeRequest) {

        this.challengeRequest = challengeRequest;
        if (activity != null) {
            // The link request runs on the UI thread because it ends in a TextView update; with no
            // activity captured, the link is never fetched.
            activity.runOnUiThread(this::requestInviteLink);
        }
    }

    private void loadFriends() {

        setLoadingVisible(true);
        // Friends are fetched through the API with the host activity, and a successful result goes
        // to showFriends.
        MultiplayerApi.fetchFriends(this.getActivity(), new AuthManager.Callback<ArrayList<MPFriend>>() {
            @Override
            public void onSuccess(ArrayList<MPFriend> result) {
                // Success is shown 200 ms later through a Handler bound to the Looper of the
                // thread running onSuccess. Errors hide the spinner and show the message at once.
                new Handler().postDelayed(() -> {
                    setLoadingVisible(false);
                    showFriends(result);
                }, 200);
            }

            @Override
            public void onError(String error) {
                setLoadingVisible(false);
                showError(error);
            }
        });
    }

    private ShareHost getShareManager() {
        // Returns null before onCreateView has captured the activity, and every share getter
        // passes that null on.
        if (activity != null) {
            return ((ShareHost.ShareHostActivity) activity).getShareHost();
        }
        return null;
    }

    /**
     * Only ALPHA (0.5 to 1 over 150 ms) and TRANSLATION_Y (100 px to 0 over 200 ms) are handled;
     * any other property leaves both views exactly as they were.
     */
    private void animatePanelSwap(final View target, final View hidden, Property property) {

        Animator animator = null;

        if (property.equals(View.ALPHA)) {
            animator = ObjectAnimator.ofFloat(target, property, 0.5f, 1f).setDuration(150);
        } else if (property.equals(View.TRANSLATION_Y)) {
            animator = ObjectAnimator.ofFloat(target, property, 100f, 0f).setDuration(200);
        }

        if (animator != null) {
            // The target stays hidden until the animator starts, and the swap happens in
            // onAnimationStart, so the two panels are never shown together.
            target.setVisibility(View.GONE);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    target.setVisibility(View.VISIBLE);
                    hidden.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            animator.start();
        }
    }

    public void onShareResult() {

        // After a share returns, the socket is reconnected before onShareCompleted runs.
        SocketManager.getInstance().connect(activity, this::onShareCompleted);
    }

    private void closeDialog() {

        dismissAllowingStateLoss();
    }

    private void onShareCompleted() {

        Fragment parentFragment = getParentFragment();
        // The follow-up dialog is shown only while the parent is attached and the activity is not
        // finishing; this dialog closes either way.
        if (parentFragment != null && parentFragment.isAdded()) {
            Activity activity = this.activity;
            if (activity != null && !activity.isFinishing()) {
                DialogHelper.showInviteFriendsDialog(parentFragment.getChildFragmentManager());
            }
        }
        closeDialog();
    }

    private String getInviteLinkOrRequest() {

        // An empty link starts a new challenge request and returns "", which callers treat as "do
        // nothing now". For example, tapping copy before the link arrives copies nothing and only
        // triggers requestChallenge.
        if (TextUtils.isEmpty(inviteLink)) {
            requestChallenge();
            return "";
        }
        return inviteLink;
    }

    private ChallengeController getChallengeController() {
        if (activity instanceof ChallengeController.ControllerProvider) {
            return ((ChallengeController.ControllerProvider) activity).getChallengeController();
        }
        return null;
    }

    public void sendChallenge(final ArrayList<MPFriend> picked, final ChallengeRequestObject challengeRequest, final int matchSize) {

        // Connects the socket and, once the connection is made, replaces this dialog with the
        // challenge-friends dialog.
        SocketManager.getInstance().connectSocket(activity, true, () -> launchChallengeDialog(picked, challengeRequest, matchSize));
    }

    private void launchChallengeDialog(ArrayList<MPFriend> picked, ChallengeRequestObject challengeRequest, int matchSize) {

        DialogHelper.showChallengeFriendsDialog(getParentFragment().getFragmentManager(), picked, challengeRequest, matchSize);
        closeDialog();
    }

    @Override
    public void onFriendSelected(MPFriend friend) {

        // Checks run in order: session, then friend, then challenge. Each failure shows its
        // message or starts a request, and then stops.
        if (!FacebookHelper.isFacebookSessionValid()) {
            showError(ResourceUtils.getString(ResourceIdsExtended.facebook_login_required));
            return;
        }

        if (friend == null) {
            showError(ResourceUtils.getString(ResourceIdsExtended.no_friend_selected));
            return;
        }

        ArrayList<MPFriend> picked = new ArrayList<>();
        picked.add(friend);
        ChallengeRequestObject challengeRequest = this.challengeRequest;

        // Without a challenge yet, the selection only starts one, so the friend must be picked
        // again after it arrives.
        if (challengeRequest == null) {
            requestChallenge();
            return;
        }

        // The challenge is sent for exactly one friend, in a match of two.
        sendChallenge(picked, challengeRequest, 2);
        trackMatchStart("friend");
    }

    public void createGame() {

        // A stored non-empty deep link is saved again before login starts.
        String deepLink = AppPrefs.getDeepLink();
        if (!TextUtils.isEmpty(deepLink)) {
            AppPrefs.saveDeepLink(deepLink);
        }

        // Hides the host's dialog, then starts login; the outcome comes back through
        // loginCallback.
        hideHostDialog();
        FacebookHelper mgr = getFacebookHelper();
        if (mgr != null) {
            mgr.setLoginListener(loginCallback);
            mgr.loginIfOnline("new_game_screen");
        }
    }

    private void trackInvite(String channel) {

        // Both analytics events carry the source new_game_screen along with the channel or the
        // game type.
        Analytics.logEvent(activity, "mp_invite", new HashMap<String, Object>() {{
            put("channel", channel);
            put("source", "new_game_screen");
        }});
    }

    private void trackMatchStart(String gameType) {

        Analytics.logEvent(activity, "mp_match_start", new HashMap<String, Object>() {{
            put("type", gameType);
            put("source", "new_game_screen");
        }});
    }

    private MessengerShare getMessengerShareHandler() {
        ShareHost mgr = getShareManager();
        if (mgr != null) {
            return mgr.getMessengerShare();
        }
        return null;
    }

    private WhatsAppShare getWhatsAppShareHandler() {
        ShareHost mgr = getShareManager();
        if (mgr != null) {
            return mgr.getWhatsAppShare();
        }
        return null;
    }

    private ShareChooser getDefaultShareHandler() {
        ShareHost mgr = getShareManager();
        if (mgr != null) {
            return mgr.getShareChooser();
        }
        return null;
    }

    private void hideHostDialog() {
        ChallengeController controller = getChallengeController();
        if (controller != null && controller.isShowing()) {
            controller.hideDialog();
        }
    }

    /**
     * Stores the list for setListVisibility and hands it to the adapter. An empty list swaps the
     * search view for the empty text and a Messenger invite button.
     */
    private void showFriends(ArrayList<MPFriend> friends) {
        this.friends = friends;
        friendsAdapter.setFriends(friends);

        if (friends.size() <= 0) {
            emptyText.setVisibility(View.VISIBLE);
            messengerButton.setVisibility(View.VISIBLE);
            ViewUtils.setButtonIcon(messengerButton.getContext(), DrawableIds.ic_messenger, "left", messengerButton);
            searchView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            messengerButton.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    private void onCopyLinkClicked(View v) {
        String link = getInviteLinkOrRequest();
        if (link.isEmpty()) {
            return;
        }

        // Copies the link under CLIP_LABEL and confirms with a long toast.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(CLIP_LABEL, link);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, ResourceUtils.getString(ResourceIdsExtended.link_copied), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style is set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.full_screen_dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(this.getActivity(), getTheme()) {
            // A back press dismisses with state loss allowed, in place of the default cancel path.
            public void onBackPressed() {
                closeDialog();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        setFullScreen(true);
        // The socket listener is registered and the activity is captured here, before the views
        // exist; onDestroyView undoes the registration.
        registerListener();
        activity = getActivity();

        View view = inflater.inflate(ResourceIdsPrimary.match_invite_dialog, container, false);

        // Runs before setupSearchView assigns searchEditText; the listeners read that field only
        // at touch time.
        installKeyboardDismiss(getContext(), view);
        TextView title = view.findViewById(ViewIds.title);
        title.setText(ResourceUtils.getString(ResourceIdsExtended.match_invite_title));
        LImageView closeButton = view.findViewById(ViewIds.close_button);
        closeButton.setOnClickListener(this::onCloseClicked);

        tabContainer = view.findViewById(ViewIds.tab_container);
        contentPanel = view.findViewById(ViewIds.content_panel);
        linkPanel = view.findViewById(ViewIds.link_panel);
        linkTab = view.findViewById(ViewIds.link_tab);
        linkText = view.findViewById(ViewIds.link_text);
        copyImageButton = view.findViewById(ViewIds.copy_link_button);
        facebookPanel = view.findViewById(ViewIds.facebook_panel);
        facebookTab = view.findViewById(ViewIds.facebook_tab);
        loginGroup = view.findViewById(ViewIds.login_group);
        createButton = view.findViewById(ViewIds.create_button);

        if (getActivity() != null) {
            ViewUtils.setButtonIcon(getActivity().getApplicationContext(), DrawableIds.ic_facebook, "left", createButton);
        }

        headerText = view.findViewById(ViewIds.header_text);
        searchView = view.findViewById(ViewIds.search_view);
        friendsList = view.findViewById(ViewIds.friends_list);
        loadingSpinner = view.findViewById(ViewIds.loading_spinner);
        loadingSpinner.setVisibility(View.GONE);

        errorText = view.findViewById(ViewIds.error_text);
        errorText.setVisibility(View.GONE);
        emptyText = view.findViewById(ViewIds.empty_text);

        searchView = view.findViewById(ViewIds.search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter is created further down, so the filter is guarded against a query
                // that arrives before then.
                if (friendsAdapter != null) {
                    friendsAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        setupSearchView();
        // Starts the challenge request chain if no challenge is stored.
        showInitialState();

        // Friends load right away only when a Facebook session is already valid; otherwise they
        // wait for login.
        if (FacebookHelper.isFacebookSessionValid()) {
            loadFriends();
        }

        linkTab.setOnClickListener(this::onLinkTabClicked);
        // The link panel is the starting tab, and the Facebook tab is hidden when config disables
        // Facebook login.
        showLinkPanel();
        facebookTab.setVisibility(ConfigManager.getInstance().isFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
        facebookTab.setOnClickListener(this::onFacebookTabClicked);
        createButton.setOnClickListener(this::onCreateGameClicked);
        copyImageButton.setOnClickListener(this::onCopyLinkClicked);

        // Grid columns auto-fit to the friend item width.
        GridAutoFitLayoutManager layoutManager = new GridAutoFitLayoutManager(getContext(), (int) ResourceUtils.getDimension(Dimens.friend_item_width));
        SpacingDecoration dec = new SpacingDecoration(10, true);

        final User user = User.getInstance();
        ArrayList<MPFriend> emptyList = new ArrayList<>();

        friendsAdapter = new FriendsAdapter(this, emptyList);
        friendsList.setNestedScrollingEnabled(false);
        friendsList.setHasFixedSize(true);
        friendsList.setAdapter(friendsAdapter);
        friendsList.setLayoutManager(layoutManager);
        friendsList.addItemDecoration(dec);

        LImageView whatsApp = view.findViewById(ViewIds.image_whatsapp);
        whatsApp.setOnClickListener((v) -> shareViaWhatsApp(user, v));

        // The Messenger icon and the Messenger button shown in the empty state share one listener.
        View.OnClickListener messengerListener = (v) -> onMessengerClicked(user, v);

        LImageView messenger = view.findViewById(ViewIds.image_messenger);
        messenger.setOnClickListener(messengerListener);
        messengerButton = view.findViewById(ViewIds.button_messenger);
        messengerButton.setOnClickListener(messengerListener);

        LImageView shareSystem = view.findViewById(ViewIds.image_share_system);
        shareSystem.setOnClickListener((v) -> shareViaSystem(user, v));

        SoundPlayer.getInstance().play(SoundIds.dialog_open);

        return view;
    }

    private void onMessengerClicked(User user, View v) {
        shareViaMessenger(v, user);
    }

    private void onCreateGameClicked(View v) {
        createGame();
    }

    private void onFacebookTabClicked(View v) {
        showFacebookPanel();
    }

    private void onLinkTabClicked(View v) {
        showLinkPanel();
    }

    private void onCloseClicked(View v) {
        closeDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start uses the enter animation; once any onResume has run, later starts use
        // the resume animation.
        int animStyle = !resumed ? StyleIds.dialog_enter_animation : StyleIds.dialog_resume_animation;
        if (getDialog() != null) {
            getDialog().getWindow().setWindowAnimations(animStyle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onCreateView set up: the socket listener, the Facebook login listener and
        // the share host.
        unregisterListener();
        releaseFacebookHelper();
        cleanupShareManager();
    }

    public void updateFriendStatus(StatusObject status) {
        // Does nothing before onCreateView has created the adapter.
        if (friendsAdapter != null) {
            friendsAdapter.updateStatus(status);
        }
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            setHeaderCompact(true);
        } else {
            setHeaderCompact(false);
        }
    }

    private void registerListener() {
        SocketManager.getInstance().addChallengeListener(LISTENER_KEY, this);
    }
}
