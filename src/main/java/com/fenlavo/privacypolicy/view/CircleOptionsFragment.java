/*
 * Age picker screen: a horizontal, looping circle list of string options and a Next button. On
 * Next, the centred option is parsed as an integer and passed to the host activity when it
 * implements OptionListener; text that does not parse shakes the list instead. The list also
 * shakes once whenever the view is created.
 */
package com.fenlavo.privacypolicy.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.screens.CircleAdapter;

import com.fenlavo.privacypolicy.view.widget.CircleRecyclerView;

import viewmode.CircleViewMode;

import privacy.consent.PolicyIds;
import privacy.consent.PolicyLayouts;

public class CircleOptionsFragment extends Fragment {

    public static final String TAG = CircleOptionsFragment.class.getSimpleName();

    public interface OptionListener {
        void onAgeSelected(int age);
    }

    private CircleRecyclerView circleRecycler;
    private Button nextButton;

    /**
     * Returns null when the fragment has no activity or the host does not implement
     * OptionListener; Next then does nothing.
     */
    protected OptionListener getListener() {
        FragmentActivity activity = getActivity();
        return activity instanceof OptionListener ? (OptionListener) activity : null;
    }

    public void shake(View view, long duration) {
        // Keyframes move the view sideways in pixels with shrinking swings, 25 then 15 then 6,
        // ending back at 0, over the given duration.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        anim.setDuration(duration);
        anim.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(PolicyLayouts.fragmentCircleOptions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        circleRecycler = view.findViewById(PolicyIds.circleRecyclerView);
        nextButton = view.findViewById(PolicyIds.circleNextButton);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        circleRecycler.setLayoutManager(layoutManager);

        CircleViewMode viewModel = new CircleViewMode();
        circleRecycler.setViewMode(viewModel);
        circleRecycler.setNeedCenterForce(true);
        circleRecycler.setNeedLoop(true);

        final CircleAdapter adapter = new CircleAdapter();
        circleRecycler.setAdapter(adapter);

        circleRecycler.setOnCenterItemClickListener(new CircleRecyclerView.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClick(View v) {
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The centred position is read at click time, so it reflects where the user left
                // the list.
                final int pos = circleRecycler.getPosition();
                final OptionListener listener = getListener();

                final String selectedItem = adapter.getItem(pos);
                if (listener != null) {
                    try {
                        // A string such as "18" becomes 18; a null item also ends in
                        // NumberFormatException, since Integer.valueOf rejects null.
                        listener.onAgeSelected(Integer.valueOf(selectedItem));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // Not a number: shake the list to signal an invalid choice
                        shake(circleRecycler, 1500);
                    }
                }
            }
        });

        // Shakes the list once each time the view is created, before any click.
        shake(circleRecycler, 1500);
    }
}
