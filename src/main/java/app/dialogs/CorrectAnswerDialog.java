/*
 * Builds on HintRewardDialog: newInstance puts the logo and the reward arguments into the bundle,
 * onCreateView fills the inherited header and title views, and dismissal hands control back to the
 * logo's holder.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.logo.holder.LogoViewHolder;
import app.resources.ResourceIdsExtended;

import com.telvevel.logocore.models.types.Logo;

import util.ResourceUtils;

/**
 * The "correct!" screen of a logo solved by typing: the logo's name and the hints the solve
 * awarded (already credited; a video can double them). Continuing lets the logo page move on.
 */
public class CorrectAnswerDialog extends HintRewardDialog {

    public static final String TAG = CorrectAnswerDialog.class.getSimpleName();

    public static CorrectAnswerDialog newInstance(LogoViewHolder holder, Logo logo) {
        CorrectAnswerDialog dialog = new CorrectAnswerDialog();
        dialog.setHolder(holder);
        Bundle args = new Bundle();
        args.putSerializable("logo", logo);
        // The awarded hint amount is read from the logo when the dialog is created.
        HintRewardDialog.putRewardArgs(args, logo.getAwardedHintsAmount(), true, "correct_answer", "correct_answer_fallback");
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read from the arguments rather than a field, so it is still there after recreation.
        Logo logo = (Logo) getArguments().getSerializable("logo");
        headerView.setText(ResourceUtils.getString(ResourceIdsExtended.correct_answer_header));
        titleView.setText(logo.getName());
        subtitleView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDismissed() {
        // The holder is set only by newInstance and is not saved, so after recreation it is null
        // and nothing is posted.
        if (holder != null) {
            holder.postWaitThen(0);
        }
    }
}
