/*
 * Hint-reward dialog announcing a pack type result. It shows the type's image or a default, a
 * header with the type noun and a message naming the type, and hides the subtitle. The pack type
 * is read from the arguments after the parent's onCreateView has created the shared views.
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

import util.ResourceUtils;

public class PackTypeResultDialog extends HintRewardDialog {

    protected PackType packType;

    public static PackTypeResultDialog newInstance(PackType packType){
        Bundle args = new Bundle();
        args.putSerializable("packType", packType);

        PackTypeResultDialog dialog = new PackTypeResultDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        packType = (PackType) getArguments().getSerializable("packType");

        // A pack type with no image URL gets the bundled default drawable.
        if(packType.getImageUrl() != null) {
            ImageLoader.getInstance().displayImage(packType.getImageUrl(), badgeImage);
        } else {
            badgeImage.setImageResource(DrawableIds.defaultPackTypeImage);
        }

        // The header and message each replace one placeholder; concatenating with "" turns a null
        // name into the text "null".
        headerView.setText(getResources().getString(ResourceIdsExtended.packTypeResultHeader)
                .replace("[pack_type_object]", getResources().getString(ResourceIdsExtended.packTypeObject)));

        titleView.setText(ResourceUtils.getString(ResourceIdsExtended.packTypeResultMessage).replace("[pack_type_name]",
                "" + packType.getName()));

        subtitleView.setVisibility(View.GONE);

        badgeImage.setVisibility(View.VISIBLE);

        return rootView;
    }
}
