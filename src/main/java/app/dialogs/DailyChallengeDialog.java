/*
 * Shows the hint reward dialog for a daily challenge logo. createInstance stores the logo, a daily
 * flag and the configured daily hint reward in the arguments and attaches the parent view holder.
 * After the parent builds the view, the gift image, continue button and hint container are hidden,
 * and the header becomes a close control. Closing and the onDismissed callback both dismiss the
 * dialog and tell a LogoDailyViewHolder holder to drop its assist dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.dashboard.LogoDailyViewHolder;
import app.resources.ResourceIdsExtended;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

public class DailyChallengeDialog extends HintRewardDialog {

    public static final String simpleTag = HintRewardDialog.class.getSimpleName();

    public static DailyChallengeDialog createInstance(LogoDailyViewHolder parentHolder, Logo logo){
        DailyChallengeDialog dialog = new DailyChallengeDialog();
        dialog.setHolder(parentHolder);
        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        args.putBoolean("isDaily", true);
        // Passes the daily hint amount from ConfigManager, false and two event name strings to the
        // shared reward-argument setup.
        HintRewardDialog.putRewardArgs(args, ConfigManager.getInstance().getDailyHintsAmount(), false, "daily_challenge", "daily_fallback");
        dialog.setArguments(args);
        return dialog;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        giftImage.setVisibility(View.GONE);
        continueButton.setVisibility(View.GONE);
        // The hint container may be missing from the inflated layout, unlike the other views used
        // here.
        if(hintContainer != null)
            hintContainer.setVisibility(View.GONE);
        headerView.setText(getResources().getString(ResourceIdsExtended.daily_challenge_close));
        headerView.setOnClickListener(this::onCloseClicked);
        return rootView;
    }

    @Override
    protected void onRewardVideoUnavailable() {
        giftImage.setVisibility(View.GONE);
        rootView.setClickable(true);
    }

    private void onCloseClicked(View v) {
        dismissAndNotify();
    }

    private void dismissAndNotify() {
        dismissAllowingStateLoss();
        // Only a LogoDailyViewHolder holder is notified; any other holder is skipped after the
        // dismiss.
        if(holder instanceof LogoDailyViewHolder)
            ((LogoDailyViewHolder) holder).dismissAssistDialog();
    }

    @Override
    public void onDismissed() {
         dismissAndNotify();
    }
}
