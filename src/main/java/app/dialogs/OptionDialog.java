/*
 * Base for single-button option dialogs with their own theme. Subclasses supply the title, button
 * text and the content layout inflated into the stub. onCreateView puts the title into dialog_text
 * and the optional subtitle into dialog_title_text. The button dismisses the dialog before calling
 * onDismissed.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources.ResourceIdsPrimary;
import app.resources.StyleIds;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LTextView;

public abstract class OptionDialog extends QueuedDialogFragment {
    public abstract String getTitle();

    @Nullable
    public String getSubtitle() {
        return null;
    }

    public abstract String getButtonText();

    public abstract int getStubLayoutId();

    public void onDismissed() {

    }

    private void onButtonClicked(View v) {
        dismissAllowingStateLoss();
        onDismissed();
    }

    public int getLayoutId() {
        return ResourceIdsPrimary.dialog_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here rather
        // than in onCreateView.
        setStyle(STYLE_NORMAL, StyleIds.option_dialog_theme);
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
        // Must be set before inflate; the lookups below search the whole tree, including the
        // inflated content.
        stub.setLayoutResource(getStubLayoutId());
        stub.inflate();

        TextView titleView = (TextView) rootView
                .findViewById(ViewIds.dialog_text);
        titleView.setText(getTitle());

        TextView subtitleView = rootView.findViewById(ViewIds.dialog_title_text);
        String subtitleText = getSubtitle();
        // The default null subtitle leaves that view's layout text in place.
        if (subtitleView != null && subtitleText != null) {
            subtitleView.setText(subtitleText);
        }

        final LTextView dismissButton = rootView.findViewById(ViewIds.dialog_button);
        dismissButton.setText(getButtonText());
        dismissButton.setOnClickListener(v -> onButtonClicked(v));
        return rootView;
    }
}
