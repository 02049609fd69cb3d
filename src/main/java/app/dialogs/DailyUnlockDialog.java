/*
 * Reuses HintRewardDialog's layout as a plain notice: fixed header and text strings, the badge
 * shown with a fixed drawable, and the continue button relabelled to just close.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;

import util.ResourceUtils;
import util.ViewUtils;

/**
 * Message dialog with icon and OK button
 */
public class DailyUnlockDialog extends HintRewardDialog {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass call comes first; the header, title, badge and button fields used below
		// are inherited, not set here.
		super.onCreateView(inflater, container, savedInstanceState);

		String promptTitle = getResources().getString(ResourceIdsExtended.r3);
		String promptText = ResourceUtils.getString(ResourceIdsExtended.q3);

		headerView.setText(promptTitle);
		titleView.setText(promptText);
		// The subtitle is hidden since only a header and one line of text are shown.
		subtitleView.setVisibility(View.GONE);

		// set up continue button and badge
		badgeImage.setVisibility(View.VISIBLE);
		ViewUtils.loadDrawable(DrawableIds.F0, badgeImage);
		continueButton.setText(getResources().getString(ResourceIdsExtended.B0));
		// Replaces any click handler the superclass gave the button, so continue only dismisses.
		continueButton.setOnClickListener(this::onOkClicked);

		return rootView;
	}

	/**
	 * Allowing state loss lets OK dismiss the dialog even after state is saved.
	 */
	private void onOkClicked(View view) {
		dismissAllowingStateLoss();
	}
}
