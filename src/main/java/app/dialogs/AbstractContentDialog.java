/*
 * Builds a dialog's view from overridable hooks. onCreateView inflates the outer layout that
 * getLayoutId picks, fills an optional content stub, then applies the title, icon, message, close
 * button and action button from the hook values. Subclasses supply getTitle and override the other
 * defaults. The found views stay in protected fields so updateMessage and subclasses can change
 * them later.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.resources.ResourceIdsExtended;
import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;

import util.ResourceUtils;

/**
 * Content dialog with title and icon.
 */
public abstract class AbstractContentDialog extends BasicDialog {
	protected View contentView;
	protected LTextView titleView;
	protected LTextView messageView;
	protected ImageView iconView;
	protected LButton actionButton;

	@NonNull
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Cancelling by touching outside and cancelling with back both follow the same
		// isDismissable hook.
		dialog.setCanceledOnTouchOutside(isDismissable());
		setCancelable(isDismissable());

		// inflate layout
		contentView = inflater.inflate(getLayoutId(), container, false);
		// getExtraHeight is added to the layout's own bottom padding, so 16 px of padding plus an
		// extra height of 40 gives 56 px.
		contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
				contentView.getPaddingRight(), contentView.getPaddingBottom() + getExtraHeight());

		// add custom content layout
		ViewStub contentStub = (ViewStub) contentView.findViewById(ViewIds.F0);
		// Layouts without the stub skip this step; with it, getContentLayoutId must name a real
		// layout, because a ViewStub refuses to inflate a layout id of 0.
		if(contentStub != null) {
			contentStub.setLayoutResource(getContentLayoutId());
			contentStub.inflate();
		}

		// title
		titleView = (LTextView) contentView.findViewById(ViewIds.U5);
		titleView.setText(getTitle());
		// The header row holds the title and the close button.
		((View) titleView.getParent()).setVisibility(shouldShowHeader() ? View.VISIBLE : View.GONE);

		// icon
		iconView = (ImageView) contentView.findViewById(ViewIds.u1);
		int iconResId = getIconResId();
		if(iconResId != 0 && iconView != null) {
			iconView.setImageResource(iconResId);
		}

		// message
		messageView = (LTextView) contentView.findViewById(ViewIds.q2);
		String messageText = getMessage();
		if(messageView != null && messageText != null) {
			messageView.setText(messageText);
		}

		// close button
		View closeButton = contentView.findViewById(ViewIds.o0);
		closeButton.setOnClickListener(this::onCloseClicked);
		closeButton.setVisibility(isCloseButtonShown() ? View.VISIBLE : View.GONE);

		// bottom buttons (ok button)
		View buttonsArea = contentView.findViewById(ViewIds.E0);
		actionButton = (LButton) contentView.findViewById(ViewIds.d);
		// Button setup is skipped when either view is missing; otherwise hasActionButton decides
		// between wiring the button and hiding the whole area.
		if(buttonsArea != null && actionButton != null) {
			if(hasActionButton()) {
				buttonsArea.setVisibility(View.VISIBLE);
				actionButton.setOnClickListener(this::onActionButtonClicked);
				actionButton.setText(getButtonText());
			} else {
				buttonsArea.setVisibility(View.GONE);
			}
		}

		return contentView;
	}

	public int getIconResId() {
		return 0;
	}

	public String getMessage() {
		return null;
	}

	public String getButtonText() {
		return ResourceUtils.getString(ResourceIdsExtended.R);
	}

	public int getLayoutId() {
		// This calls getIconResId again, so overriding that hook changes both the layout choice
		// and the icon set in onCreateView.
		return getIconResId() != 0 ? ResourceIdsPrimary.o  // icon
				: ResourceIdsPrimary.m; // no icon
	}

	/**
	 * With the default keepOpen of true the dialog stays open after onAction; a subclass returning
	 * false gets onAction first, then the dismiss.
	 */
	private void onActionButtonClicked(View v) {
		onAction();
		if(!keepOpen()) {
			dismissAllowingStateLoss();
		}
	}

	public void onAction() {
	}

	private void onCloseClicked(View view) {
		dismissAllowingStateLoss();
	}

	public boolean hasActionButton() {
		return false;
	}

	/**
	 * The layout put into the outer layout's content stub; 0 for outer layouts without one.
	 */
	public int getContentLayoutId() {
		return 0;
	}

	public boolean isCloseButtonShown() {
		return true;
	}

	public boolean isDismissable() {
		return true;
	}

	public boolean keepOpen() {
		return true;
	}

	public boolean shouldShowHeader() {
		return true;
	}

	/**
	 * Pixels added below the content.
	 */
	public int getExtraHeight() {
		return 0;
	}

	public boolean isFullscreen() {
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Fullscreen
		if(isFullscreen() && dialog.getWindow() != null) {
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public abstract String getTitle();

	/**
	 * Re-reads getMessage into the existing view; before onCreateView, or for a null message, the
	 * text stays as it was.
	 */
	public void updateMessage() {
		String messageText = getMessage();
		if(messageView != null && messageText != null) {
			messageView.setText(messageText);
		}
	}
}
