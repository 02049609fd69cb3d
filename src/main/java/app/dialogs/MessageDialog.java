/*
 * Base for single-button message dialogs: subclasses supply the message, an optional title and
 * icon, the button text and the content layout placed in the stub. getLayoutId chooses the icon
 * layout when getIconResId is non-zero. onCreateView inflates that layout, fills the stub and sets
 * the text, icon and title. The button dismisses the dialog and then calls onDismissed.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LTextView;

import util.ResourceUtils;

public abstract class MessageDialog extends BasicDialog {
    /**
     * May return null, in which case the title view keeps its layout text.
     */
    @Nullable
    public abstract String getTitle();

    public abstract String getMessage();

    public String getButtonText() {
        return ResourceUtils.getString(ResourceIdsExtended.message_dialog_button);
    }

    public int getStubLayoutId() {
        return ResourceIdsPrimary.dialog_message_content;
    }

    /**
     * Zero means no icon: the basic layout is used and no image is set.
     */
    public int getIconResId() {
        return 0;
    }

    /**
     * Hook for subclasses; in this class only the button path calls it, after dismissing.
     */
    public void onDismissed() {
    }

    private void onButtonClicked(View v) {
        dismissAllowingStateLoss();
        onDismissed();
    }

    public int getLayoutId() {
        if (getIconResId() != 0) {
            return ResourceIdsPrimary.dialog_with_icon;
        }
        return ResourceIdsPrimary.dialog_basic;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayoutId(), container,
                false);
        // Inflate the content layout into the ViewStub
        ViewStub stub = (ViewStub) rootView
                .findViewById(ViewIds.dialog_content_stub);
        // Must be set before inflate. The content must provide the dialog_text view that is read
        // next.
        stub.setLayoutResource(getStubLayoutId());
        stub.inflate();

        TextView contentTextView = (TextView) rootView
                .findViewById(ViewIds.dialog_text);
        contentTextView.setText(getMessage());

        ImageView imageView = rootView.findViewById(ViewIds.dialog_icon);
        int resId = getIconResId();
        // The basic layout may have no icon view, so both checks are needed.
        if (resId != 0 && imageView != null) {
            imageView.setImageResource(resId);
        }

        TextView titleView = rootView.findViewById(ViewIds.dialog_title_text);
        String title = getTitle();
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        final LTextView button = rootView.findViewById(ViewIds.dialog_button);

        button.setText(getButtonText());

        button.setOnClickListener(v -> onButtonClicked(v));
        return rootView;
    }
}
