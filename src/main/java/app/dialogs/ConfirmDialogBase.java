/*
 * Builds a two-button confirmation dialog whose texts, icon and body layout come from overridable
 * hooks. onCreateView picks an outer layout through getContentLayout and fills its content stub
 * with getLayoutId. It then sets the title, the optional hint, the optional icon and both button
 * labels. Each button runs its hook, onPrimaryAction or the empty-by-default onSecondaryAction,
 * and then dismisses the dialog allowing state loss.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import util.ResourceUtils;

public abstract class ConfirmDialogBase extends BasicDialog {

    @Nullable
    public abstract String getHintText();
    public abstract String getTitle();
    public abstract void onPrimaryAction();
    public void onSecondaryAction(){}

    public String getSecondaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.confirm_secondary_button);
    }
    public String getPrimaryText() {
        return ResourceUtils.getString(ResourceIdsExtended.confirm_primary_button);
    }

    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_confirm_content;
    }
    public boolean useAltLayout(){
        return false;
    }
    /**
     * Zero means no icon; any nonzero id selects the image layout in getContentLayout and is set
     * on the icon view when that view exists.
     */
    public int getIconResId(){return 0;}
    /**
     * The subclass action runs before the dismiss call, so it executes while the dialog is still
     * shown.
     */
    private void onPrimaryClicked(View v){
        onPrimaryAction();
        dismissAllowingStateLoss();
    }
    private void onSecondaryClicked(View v){
        onSecondaryAction();
        dismissAllowingStateLoss();
    }


    public int getContentLayout() {
        // The icon check wins over useAltLayout: a nonzero icon with useAltLayout true still gives
        // dialog_confirm_with_image; with icon 0, true gives dialog_confirm_alt and false gives
        // dialog_confirm.
        return getIconResId()!=0?ResourceIdsPrimary.dialog_confirm_with_image:useAltLayout()?ResourceIdsPrimary.dialog_confirm_alt:ResourceIdsPrimary.dialog_confirm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        super.onCreateView(inflater, container, args);

        View rootView = inflater.inflate(getContentLayout(), container, false);

        // Every outer layout must contain the content stub, which is replaced in place by the body
        // layout from getLayoutId.
        ViewStub stub = rootView.findViewById(ViewIds.content_stub);
        stub.setLayoutResource(getLayoutId());
        stub.inflate();

        TextView titleTV = rootView.findViewById(ViewIds.title_text);
        titleTV.setText(getTitle());

        // The hint view and the hint text are both optional; a null hint leaves whatever text the
        // layout already has.
        TextView hintTV = rootView.findViewById(ViewIds.hint_text);
        String hintText = getHintText();
        if(hintTV != null && hintText != null)
            hintTV.setText(hintText);
        ImageView iconIV = rootView.findViewById(ViewIds.icon_image);
        int iconResId = getIconResId();
        if(iconResId!=0 && iconIV != null){
            iconIV.setImageResource(iconResId);
        }
        // The title and both buttons are looked up without null checks, so every outer layout must
        // provide them.
        Button actionButton = rootView.findViewById(ViewIds.primary_button);
        actionButton.setOnClickListener(this::onPrimaryClicked);
        actionButton.setText(getPrimaryText());
        Button cancelButton = rootView.findViewById(ViewIds.secondary_button);
        cancelButton.setOnClickListener(this::onSecondaryClicked);
        cancelButton.setText(getSecondaryText());

        return rootView;
    }
}
