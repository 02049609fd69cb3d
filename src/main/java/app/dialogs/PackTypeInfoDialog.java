/*
 * Hint-reward dialog reused to introduce a pack type. It shows the type's image or a default, a
 * header, and a message naming the type, and hides the subtitle. It fills views created by the
 * parent's onCreateView (badgeImage, headerView, titleView, subtitleView, continueButton,
 * rootView), so the super call must come first. Continue switches the host to tab 1 and dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;

import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.views.MainActivity;

import util.ResourceUtils;

public class PackTypeInfoDialog extends HintRewardDialog {

    protected PackType packType;

    public static PackTypeInfoDialog newInstance(PackType packType){
        Bundle args = new Bundle();
        args.putSerializable("packType", packType);

        PackTypeInfoDialog dialog = new PackTypeInfoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        packType = (PackType) getArguments().getSerializable("packType");

        // A pack type with no image URL gets the bundled default drawable instead.
        if(packType.getImageUrl() != null) {
            ImageLoader.getInstance().displayImage(packType.getImageUrl(), badgeImage);
        } else {
            badgeImage.setImageResource(DrawableIds.defaultPackTypeImage);
        }


        headerView.setText(ResourceIdsExtended.packTypeInfoHeader);

        // Both placeholders are replaced; concatenating with "" turns a null name into the text
        // "null".
        titleView.setText(ResourceUtils.getString(ResourceIdsExtended.packTypeInfoMessage).replace("[pack_type]",
                "" + packType.getName()).replace("[pack_object_plural_lower]",
                ResourceUtils.getString(ResourceIdsExtended.packObjectPluralLower)));

        subtitleView.setVisibility(View.GONE);

        badgeImage.setVisibility(View.VISIBLE);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).selectTab(1);
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }
}
