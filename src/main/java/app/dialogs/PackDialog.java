/*
 * Reuses the HintRewardDialog views to announce an unlocked pack. It fills the header and title
 * from placeholder templates, hides the subtitle, shows the pack badge, and makes the continue
 * button dismiss the dialog.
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

public class PackDialog extends HintRewardDialog {

    private void onContinueClicked(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inherited views used below are set up by the parent; its return value is ignored and
        // rootView is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Both "[pack_name]" and "[pack_object]" are substituted into the header, while the title
        // below substitutes only "[pack_name]".
        String header = getResources().getString(ResourceIdsExtended.pack_unlocked_header)
                .replace("[pack_name]", getResources().getString(ResourceIdsExtended.pack_name))
                .replace("[pack_object]", getResources().getString(ResourceIdsExtended.pack_object));

        final String title = ResourceUtils.getString(ResourceIdsExtended.pack_unlocked_title)
                .replace("[pack_name]", getResources().getString(ResourceIdsExtended.pack_name));


        headerView.setText(header);
        titleView.setText(title);
        subtitleView.setVisibility(View.GONE);

        badgeImage.setVisibility(View.VISIBLE);
        ViewUtils.loadDrawable(DrawableIds.pack_badge, badgeImage);

        continueButton.setText(getResources().getString(ResourceIdsExtended.continue_button));
        continueButton.setOnClickListener(v -> onContinueClicked(v));

        return rootView;

    }

}
