/*
 * Shows a watch-video dialog in its own layout with no action button, and with an image when
 * layout config asks for one. It adds a close button; clicking it calls the listener set through
 * setListener, if any, and then dismisses the dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.DrawableIds;
import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import util.ResourceUtils;

import com.telvevel.logocore.models.LayoutConfig;

public class WatchVideoDialog extends AbstractContentDialog {

    public static final String simpleTag = WatchVideoDialog.class.getSimpleName();
    /**
     * Optional; while it is null, close only dismisses the dialog.
     */
    private OnCloseListener listener = null;

    @Override
    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_watch_video;
    }

    @Override
    public int getIconResId() {
        return LayoutConfig.isDialogWatchVideoWithImage()? DrawableIds.watch_video_image : 0;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(ResourceIdsExtended.watch_video_title);
    }

    @Override
    public boolean hasActionButton() {
        return false;
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the parent must contain the close button, since it is used without a
        // null check.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView tvClose = view.findViewById(ViewIds.close_button);
        tvClose.setOnClickListener(this::onCloseClicked);

        return view;
    }

    private void onCloseClicked(View v) {
        // The listener runs before the dismiss call.
        if (listener != null) {
            listener.onClose();
        }
        dismissAllowingStateLoss();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
