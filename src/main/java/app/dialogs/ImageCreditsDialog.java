/*
 * Shows attribution text for a list of images in a cancelable dialog with a dismiss button.
 * newInstance stores the list and a solved flag in the arguments. onCreateView reads them back,
 * builds one numbered HTML block per image, removes the last separator and renders the result with
 * Html.fromHtml.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.models.types.ImageCredits;

import java.util.ArrayList;

public class ImageCreditsDialog extends BasicDialog {
    public static ImageCreditsDialog newInstance(ArrayList<ImageCredits> imageCredits, boolean isLogoSolved) {
        final Bundle arguments = new Bundle();
        // The list goes in as a Serializable, so its ImageCredits elements must also be
        // serializable for the Bundle to be saved.
        arguments.putSerializable("image_credits", imageCredits);
        arguments.putBoolean("isLogoSolved", isLogoSolved);

        ImageCreditsDialog imageCreditsDialog = new ImageCreditsDialog();
        imageCreditsDialog.setArguments(arguments);
        return imageCreditsDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Unchecked cast. Without arguments the list is null, the loop is skipped and the text is
        // empty.
        ArrayList<ImageCredits> imageCredits = getArguments() != null ? (ArrayList<ImageCredits>) getArguments().getSerializable("image_credits") : null;
        boolean isLogoSolved = getArguments() != null && getArguments().getBoolean("isLogoSolved");

        // Overrides the non-cancelable default set by the super call, so it must come after that
        // call.
        getDialog().setCanceledOnTouchOutside(true);
        setCancelable(true);

        View rootView = inflater.inflate(ResourceIdsPrimary.imageCreditsLayout, container, false);

        final TextView creditsText = rootView.findViewById(ViewIds.creditsText);
        StringBuilder textViewTextBuilder = new StringBuilder();
        if (imageCredits != null) {
            // Numbering starts at 1, so the first credit is labeled "Image 1".
            for (int i = 0; i < imageCredits.size(); i++) {
                ImageCredits credit = imageCredits.get(i);

                textViewTextBuilder
                    .append("<b>Image ")
                    .append(i + 1)
                    .append(":</b><br>")
                    .append(credit.getLargeAttributionText(isLogoSolved))
                    .append("<br><br>");
            }
        }
        String projectCredits = textViewTextBuilder.toString();

        // Drop the trailing "<br><br>" separator
        int keepUpTo = projectCredits.length() > 8 ? projectCredits.length() - 8 : projectCredits.length();
        creditsText.setText(Html.fromHtml(projectCredits.substring(0, keepUpTo)));

        rootView.findViewById(ViewIds.dismissButton).setOnClickListener(this::onCloseClicked);

        return rootView;
    }

    private void onCloseClicked(View v) {
        // Allowing state loss keeps a tap after the host's state is saved from throwing.
        dismissAllowingStateLoss();
    }
}
