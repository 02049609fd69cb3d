/*
 * Option dialog that shows a pack type's badge image in its stub layout and fills the title and
 * button text from resources with object names substituted in. The pack type travels in the
 * arguments under PACK_TYPE_ARG, and dismissing the dialog opens the trophy dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.types.PackType;

import util.ResourceUtils;

public class PackTypeBadgeDialog extends OptionDialog{

    /**
     * Public, non-final key used by both newInstance and onCreateView, which must agree on it for
     * the lookup to find the pack type.
     */
    public static String PACK_TYPE_ARG = "packType";

    @Override
    public int getStubLayoutId(){
        return ResourceIdsPrimary.packTypeBadgeStub;
    }

    @Override
    public String getButtonText(){
        String text = ResourceUtils.getString(ResourceIdsExtended.typeBadgeButton);
        // Replaces the [type_badge_object_plural] placeholder with the plural badge noun; getTitle
        // does the same with the singular noun.
        return text.replace("[type_badge_object_plural]", ResourceUtils.getString(ResourceIdsExtended.typeBadgeObjectPlural));
    }

    @Override
    public String getTitle(){
        String text = ResourceUtils.getString(ResourceIdsExtended.typeBadgeTitle);
        return text.replace("[type_badge_object]", ResourceUtils.getString(ResourceIdsExtended.typeBadgeObject));
    }

    @Override
    public void onDismissed(){
        super.onDismissed();

        // Opens the trophy dialog right after the base class has handled the dismissal.
        DialogHelper.showTrophyDialog(getFragmentManager());
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        PackType packType = (PackType) getArguments().getSerializable(PACK_TYPE_ARG);

        // Without a pack type in the arguments or a view from the base class, no badge image is
        // loaded.
        if(packType != null && v != null){
            ImageView badge = v.findViewById(ViewIds.badgeImage);
            ImageLoader.getInstance().displayImage(packType.getBadgeImageUrl(), badge);
        }

        return v;
    }

    public static PackTypeBadgeDialog newInstance(PackType packType){
        PackTypeBadgeDialog dialog = new PackTypeBadgeDialog();

        Bundle args = new Bundle();
        args.putSerializable(PACK_TYPE_ARG, packType);

        dialog.setArguments(args);
        return dialog;
    }

}
