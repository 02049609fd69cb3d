/*
 * Content dialog listing every pack type in a vertical RecyclerView with dividers, topped by a
 * dismissible info banner. onCreateView first builds the base content, which supplies contentView.
 * It then sets up the banner and binds the list from the values of the pack type view model's map.
 * Dismissing the banner hides it and records that in preferences, so later openings keep it
 * hidden.
 */
package app.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logo.holder.PackTypeAdapter;
import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.Game;

import java.util.ArrayList;

import util.AppPrefs;
import util.ListDividerDecoration;
import util.ResourceUtils;
import util.ViewUtils;

public class PackTypeListDialog extends AbstractContentDialog {

    public static PackTypeListDialog newInstance(){
        return new PackTypeListDialog();
    }

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.packTypeListContent;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.packTypeListTitle);
    }

    @Override
    public boolean shouldShowHeader() {
        return false;
    }

    /**
     * Must run after the base onCreateView, since every lookup goes through contentView.
     */
    public void setupInfoBanner(){

        final LinearLayout infoBanner = contentView.findViewById(ViewIds.infoBanner);

        if(!AppPrefs.isInfoBannerDismissed()){
            TextView bannerText = contentView.findViewById(ViewIds.infoBannerText);

            // Substitutes four object names into the banner text, which is then rendered as HTML;
            // a placeholder absent from the resource leaves the text unchanged.
            String final_string = ResourceUtils.getString(ResourceIdsExtended.packTypeInfoBanner)
                    .replace("[pack_star_object]", ResourceUtils.getString(ResourceIdsExtended.packStarObject))
                    .replace("[pack_object_lover]", ResourceUtils.getString(ResourceIdsExtended.packObjectLower))
                    .replace("[type_badge_object_lower]", ResourceUtils.getString(ResourceIdsExtended.typeBadgeObjectLower))
                    .replace("[pack_star_object_plural]", ResourceUtils.getString(ResourceIdsExtended.packStarObjectPlural));

            bannerText.setText(ViewUtils.formatHtml(final_string));

            Button dismiss = contentView.findViewById(ViewIds.infoBannerDismiss);
            // The click hides the banner now and stores the dismissal, so setupInfoBanner takes
            // the hidden branch on later openings.
            dismiss.setOnClickListener(v -> hideAndNotify(infoBanner, v));

            infoBanner.setVisibility(View.VISIBLE);

        } else {
            infoBanner.setVisibility(View.GONE);
        }
    }

    private static void hideAndNotify(LinearLayout infoBanner, View v){
        infoBanner.setVisibility(View.GONE);
        AppPrefs.setInfoBannerDismissed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupInfoBanner();

        // Copies the map's values into a raw list, so the rows follow the map's iteration order.
        ArrayList packTypes = new ArrayList<>(Game.packTypesViewModel.getTypeList().values());

        RecyclerView typeList = rootView.findViewById(ViewIds.packTypeList);

        PackTypeAdapter adapter = new PackTypeAdapter(getContext(), packTypes);
        typeList.setAdapter(adapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        typeList.setLayoutManager(manager);

        // Each row boundary is drawn with the listDivider drawable.
        Drawable divider = ContextCompat.getDrawable(getContext(), DrawableIds.listDivider);
        ListDividerDecoration decor = new ListDividerDecoration(divider, true);
        typeList.addItemDecoration(decor);

        return rootView;
    }

    /**
     * Reports zero extra height to the base class.
     */
    @Override
    public int getExtraHeight() {
        return 0;
    }
}
