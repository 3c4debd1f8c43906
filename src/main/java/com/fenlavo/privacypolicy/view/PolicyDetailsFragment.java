/*
 * Shows the policy details screen: the app name as title, a list of policy items and an HTML text
 * with clickable links, all read from the content object that ConsentManager's config creates.
 * Back and Next are forwarded to the host activity when it implements DetailsListener. The views
 * are found first in onViewCreated and the content is bound last, since binding writes into those
 * views.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imagepicker.HtmlUtils;

import app.privacy.PrivacyPolicyContent;

import app.ui.screens.TextListAdapter;

import privacy.consent.ConsentManager;
import privacy.consent.PolicyIds;
import privacy.consent.PolicyLayouts;

import java.util.List;

public class PolicyDetailsFragment extends Fragment {

    public static final String TAG = PolicyDetailsFragment.class.getSimpleName();

    public interface DetailsListener {
        void onNextClicked();

        void onBackClicked();
    }

    private Button backButton;
    private Button nextButton;
    private TextView titleView;
    private TextView textView;
    private RecyclerView recyclerView;

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached to each
     * new list when the view is recreated.
     */
    private final TextListAdapter adapter = new TextListAdapter();

    /**
     * Null when detached or when the host does not implement DetailsListener; both buttons then do
     * nothing.
     */
    protected DetailsListener getListener() {
        FragmentActivity activity = getActivity();
        return activity instanceof DetailsListener ? (DetailsListener) activity : null;
    }

    protected void bindDetails(PrivacyPolicyContent content) {
        titleView.setText(content.getAppName());

        List<String> policyItems = content.getPolicyItems();
        adapter.setItems(policyItems);

        // LinkMovementMethod makes links in the text respond to taps; without it they show but do
        // nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        HtmlUtils.setHtml(textView, content.buildPrivacyHtml());
    }

    protected void loadDetails() {
        ConsentManager manager = ConsentManager.getInstance();
        // A new content object is created on each load; nothing here caches it.
        PrivacyPolicyContent content = manager.getConfig().createInfoProvider();
        bindDetails(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PolicyLayouts.fragmentPolicyDetails, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(PolicyIds.detailsTitle);
        textView = view.findViewById(PolicyIds.detailsText);
        recyclerView = view.findViewById(PolicyIds.detailsRecyclerView);
        backButton = view.findViewById(PolicyIds.detailsBackButton);
        nextButton = view.findViewById(PolicyIds.detailsNextButton);

        // Vertical list, the LinearLayoutManager default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsListener listener = getListener();
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsListener listener = getListener();
                if (listener != null) {
                    listener.onNextClicked();
                }
            }
        });
        // Runs after every lookup above, since bindDetails writes into titleView, textView and the
        // adapter.
        loadDetails();
    }
}
