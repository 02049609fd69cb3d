/*
 * Shows the reward dialog for a completed pack. createInstance stores the pack and the
 * pack-complete hint reward in the arguments. onCreateView reads the pack back and fills the
 * header, a title with the pack's promotion name, and the large completion badge loaded through
 * ImageLoader. Continue disables itself, switches a MainActivity host to tab 2, sets
 * PacksFragment.restoreScroll and dismisses if still shown.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dashboard.PacksFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ResourceIdsExtended;
import util.ResourceUtils;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.MainActivity;

public class PackCompleteDialog extends HintRewardDialog {

    private Pack pack;
    public static PackCompleteDialog createInstance(Pack pack){
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        HintRewardDialog.putRewardArgs(args, ConfigManager.getInstance().getPackCompleteHintsAmount(), false, "pack_complete", "pack_complete_fallback");
        PackCompleteDialog dialog = new PackCompleteDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void onContinueClicked(View v) {
        // Disabling the clicked view keeps a second tap from running the close path again.
        v.setClickable(false);
        closeAndOpenMain();
    }

    private void closeAndOpenMain() {
        // Only a MainActivity host has its tab switched; other hosts still get the flag set and
        // the dismiss.
        if(isAdded() && getActivity() != null & getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).selectTab(2);
        }
        // Set whether or not the tab switch happened, before the dismiss.
        PacksFragment.restoreScroll = true;
        if(dialog != null && isAdded())
            dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read after the parent builds the view; the arguments must hold a pack, because the title
        // line below calls it directly.
        pack = (Pack) getArguments().getSerializable("pack");
        headerView.setText(ResourceUtils.getString(ResourceIdsExtended.pack_complete_header).replace("[pack_object]", getResources().getString(ResourceIdsExtended.pack_object)));
        titleView.setText(ResourceUtils.getString(ResourceIdsExtended.pack_complete_title).replace("[pack_name]", pack.getPromotionName()));
        subtitleView.setVisibility(View.GONE);
        badgeImage.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(pack.getLargeCompletionImageUrl(), badgeImage);
        continueButton.setOnClickListener(this::onContinueClicked);
        return rootView;
    }
}
