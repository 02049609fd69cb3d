/*
 * Hint-reward dialog announcing an unlocked pack. The factory stores the pack and the reward
 * settings in the arguments, and the view shows a header, a message with the pack's promotion
 * name, and the pack's large image.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ResourceIdsExtended;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import util.ResourceUtils;

public class PackUnlockDialog extends HintRewardDialog {

    private Pack pack;

    public static PackUnlockDialog newInstance(Pack pack){
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        // Passes the parent's reward settings: the hint amount from ConfigManager and the
        // placement names for the main and fallback ad paths.
        putRewardArgs(args, ConfigManager.getInstance().getPackUnlockHintsAmount(), false, "pack_unlock", "pack_unlock_fallback");

        PackUnlockDialog dialog = new PackUnlockDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        pack = (Pack) getArguments().getSerializable("pack");

        headerView.setText(getResources().getString(ResourceIdsExtended.packUnlockHeader)
                .replace("[pack_object]", getResources().getString(ResourceIdsExtended.packObject)));

        // Uses the promotion name, not getName, for the [pack_name] placeholder.
        titleView.setText(ResourceUtils.getString(ResourceIdsExtended.packUnlockMessage).replace("[pack_name]",
                pack.getPromotionName()));

        subtitleView.setVisibility(View.GONE);

        badgeImage.setVisibility(View.VISIBLE);

        // Reuses the parent's badgeImage view to show the pack artwork.
        ImageLoader.getInstance().displayImage(pack.getLargeImageUrl(), badgeImage);

        return rootView;
    }
}
