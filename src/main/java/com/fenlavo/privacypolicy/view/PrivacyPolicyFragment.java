/*
 * Shows the privacy policy text with the policy URL inserted into a string resource, plus Accept
 * and Decline buttons forwarded to the host activity when it implements PrivacyPolicyListener.
 * onViewCreated finds the views and wires the buttons. loadPolicy then reads the URL from the
 * content that ConsentManager's config creates and renders the text as HTML with clickable links.
 */
package com.fenlavo.privacypolicy.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.imagepicker.HtmlUtils;

import app.privacy.PrivacyPolicyContent;

import privacy.consent.ConsentManager;
import privacy.consent.PolicyIds;
import privacy.consent.PolicyLayouts;
import privacy.consent.PolicyStrings;

public class PrivacyPolicyFragment extends Fragment {

    public static final String TAG = PrivacyPolicyFragment.class.getSimpleName();

    public interface PrivacyPolicyListener {
        void onAcceptClicked();

        void onDeclineClicked();
    }

    private TextView textView;

    /**
     * Null when detached or when the host lacks the interface; clicks are then ignored.
     */
    protected PrivacyPolicyListener getListener() {
        FragmentActivity activity = getActivity();
        return activity instanceof PrivacyPolicyListener ? (PrivacyPolicyListener) activity : null;
    }

    protected void setPolicyText(String policyUrl) {
        // Skipped when the view has not been created yet, since textView is set only in
        // onViewCreated.
        if (textView != null) {
            String value = getString(PolicyStrings.privacyPolicyText);
            // String.replace swaps every occurrence, so each pp_value marker becomes the URL; a
            // null policyUrl throws NullPointerException here.
            value = value.replace("pp_value", policyUrl);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            HtmlUtils.setHtml(textView, value);
        }
    }

    protected void loadPolicy() {
        ConsentManager manager = ConsentManager.getInstance();
        PrivacyPolicyContent content = manager.getConfig().createInfoProvider();
        // The URL is read from a fresh content object each time the view is created.
        String policyUrl = content.getPolicyUrl();
        setPolicyText(policyUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PolicyLayouts.fragmentPrivacyPolicy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = view.findViewById(PolicyIds.privacyText);
        Button acceptButton = view.findViewById(PolicyIds.privacyAcceptButton);
        Button declineButton = view.findViewById(PolicyIds.privacyDeclineButton);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyListener listener = getListener();
                if (listener != null) {
                    listener.onAcceptClicked();
                }
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyListener listener = getListener();
                if (listener != null) {
                    listener.onDeclineClicked();
                }
            }
        });

        // Called after textView is assigned above, so setPolicyText does not skip.
        loadPolicy();
    }
}
