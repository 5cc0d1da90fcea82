/*
 * Dialog fragment that shows a privacy notice with two tappable inline links and accept and reject
 * buttons. Every tap is forwarded to a single Callback2 set by the host. onCreateView inflates the
 * layout, caches the text view and wires both buttons to one shared listener. onActivityCreated
 * then styles the window and builds the linked text, which needs policyText to be found already.
 * The dialog stores no decision itself, and taps do nothing while no callback is set.
 */
package app.startup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PrivacyPolicyDialog extends AppCompatDialogFragment {
	public Callback2 callback;
	public AppCompatTextView policyText;
	public AppCompatTextView refuseButton;
	public AppCompatTextView acceptButton;

	public static interface Callback2 {
		void onAccept();
		void onUserAgreementClick();
		void onPrivacyPolicyClick();
		void onReject();
	}

	/**
	 * Concatenates five string resources and turns the second and fourth pieces into blue,
	 * un-underlined links. The offsets come from the running lengths of the pieces, so the append
	 * order must match the order of the length sums.
	 */
	private void setupPolicyText() {
		String part0_0 = getString(R.string.privacy_policy_part0_0);
		String part0_1 = getString(R.string.privacy_policy_part0_1);
		String part0_2 = getString(R.string.privacy_policy_part0_2);
		String part0_3 = getString(R.string.privacy_policy_part0_3);
		String part0_4 = getString(R.string.privacy_policy_part0_4);
		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append(part0_0)
				.append(part0_1)
				.append(part0_2)
				.append(part0_3)
				.append(part0_4);
		// Span ranges include the start and exclude the end. If part0_0 has 10 chars and part0_1
		// has 6, this span covers indices 10 to 16, which is exactly the second piece.
		text.setSpan(new ForegroundColorSpan(0xFF0099FF), part0_0.length(), (part0_0 + part0_1).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Overriding updateDrawState keeps the color from the span above while dropping the
		// default link underline.
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				NBSActionInstrumentation.onClickEventEnter(widget, this);
				if (callback != null) {
					callback.onUserAgreementClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, part0_0.length(), (part0_0 + part0_1).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Same scheme for the fourth piece, which opens the privacy policy. Its start is the
		// summed length of the first three pieces.
		text.setSpan(new ForegroundColorSpan(0xFF0099FF), (part0_0 + part0_1 + part0_2).length(), (part0_0 + part0_1 + part0_2 + part0_3).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				NBSActionInstrumentation.onClickEventEnter(widget, this);
				if (callback != null) {
					callback.onPrivacyPolicyClick();
				}
				NBSActionInstrumentation.onClickEventExit();
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, (part0_0 + part0_1 + part0_2).length(), (part0_0 + part0_1 + part0_2 + part0_3).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		policyText.setText(text);
		// Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
		policyText.setMovementMethod(LinkMovementMethod.getInstance());
		// Hides the highlight block that would otherwise flash over a link while it is pressed.
		policyText.setHighlightColor(Color.TRANSPARENT);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Replaces the default window background with the dialog's own drawable before the text is
		// built.
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
		setupPolicyText();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_privacy_policy, container, false);
		policyText = v.findViewById(R.id.tv_part0);
		refuseButton = v.findViewById(R.id.tv_not_accept);
		refuseButton.setOnClickListener(clickListener);
		acceptButton = v.findViewById(R.id.tv_accept);
		acceptButton.setOnClickListener(clickListener);
		return v;
	}

	/**
	 * One listener serves both buttons and picks the action by view id. A click from any other id
	 * does nothing.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			int id = v.getId();
			if (id == R.id.tv_not_accept) {
				if (callback != null) {
					callback.onReject();
				}
			} else if (id == R.id.tv_accept) {
				if (callback != null) {
					callback.onAccept();
				}
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	/**
	 * May be set before or after the dialog shows, because every tap reads the field at click
	 * time.
	 */
	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}
}
