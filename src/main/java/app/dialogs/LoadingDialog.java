/*
 * Shows a cancelable loading dialog with a title, a percent label and a progress bar that runs
 * from 0 to 100. Callers push progress through setProgress, which shows anything only after
 * onCreateView has bound the views, and close the dialog with dismissIfAdded. onStart stretches
 * the window to full width.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import util.ResourceUtils;

public class LoadingDialog extends BasicDialog {
    public static LoadingDialog createInstance(){
        return new LoadingDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(true);
        View view = inflater.inflate(ResourceIdsPrimary.dialog_loading, container, false);
        TextView titleTV = view.findViewById(ViewIds.loading_title_text);
        // The [pack_object] placeholder in the title template is replaced with the pack object
        // name string.
        titleTV.setText(ResourceUtils.getString(ResourceIdsExtended.loading_title).replace("[pack_object]", ResourceUtils.getString(ResourceIdsExtended.pack_object)));
        progressLabel = view.findViewById(ViewIds.progress_text);

        progressBar = view.findViewById(ViewIds.progress_bar);
        if (progressBar != null) {
            // With a max of 100, progress values read directly as percentages: setProgress(40)
            // fills the bar to 40 and shows "40%".
            progressBar.setProgress(0);
            progressBar.setMax(100);
        }

        return view;
    }

    private ProgressBar progressBar;
    private TextView progressLabel;
    public void setProgress(int progress){
        // Negative values are ignored; values above 100 are not clamped here and go to the bar and
        // label unchanged.
        if(progress <0 )
            return;
        if(progressBar != null)
            progressBar.setProgress(progress);
        if(progressLabel != null)
            progressLabel.setText(progress+"%");
    }

    public void dismissIfAdded() {
        // Dismisses only while the dialog exists and the fragment is attached, so calling it
        // before the dialog is shown does nothing.
        if(dialog != null && isAdded()) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window size is set in onStart, when the dialog window already exists.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
