package app.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.lorsalin.Motivator.presentation.activity.MainActivity;
import com.lorsalin.Motivator.presentation.fragment.AppBarLayoutOnOffsetObserver;

import base.BaseFragment;
import kotlin.Unit;
import util.Dimens;

/**
 * Base of the main screen's destinations that follow its app bar: the bar's scroll offset and the
 * bottom margin the screen measures (bars and banner) reach {@link #applyOffsets}.
 */
public abstract class AppBarFragment extends BaseFragment {

    private float topMargin;
    private float bottomMargin;
    /**
     * The last app-bar offset, kept so a new bottom margin places views at the current scroll.
     */
    private float currentOffset;

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public float getCurrentOffset() {
        return currentOffset;
    }

    public void onDimensionsUpdated(Dimens dimens) {
        // The key must match the one the screen publishes its measure under.
        bottomMargin = dimens.get("bottom_margin");
        // The stored offset is passed, so a margin change does not reset the views to offset zero.
        applyOffsets(currentOffset, bottomMargin);
    }

    /** Places the views that follow the app bar; [currentOffset] is the bar's (negative) offset. */
    public void applyOffsets(float currentOffset, float bottomMargin) {
    }

    public MainActivity getMainActivity() {
        return (MainActivity) requireActivity();
    }

    /** Follows the app bar of the activity while the observing lifecycle is started. */
    protected AppBarLayoutOnOffsetObserver createOffsetObserver() {
        // getActivity() is null once detached; then, as with an activity that is no OffsetManager,
        // the supplier gives null.
        return new AppBarLayoutOnOffsetObserver(() -> {
            final FragmentActivity activity = getActivity();
            return activity instanceof AppBarLayoutOnOffsetObserver.OffsetManager
                    ? (AppBarLayoutOnOffsetObserver.OffsetManager) activity : null;
        }, offset -> {
            // Stored first, so a later dimensions update uses this offset.
            currentOffset = offset;
            applyOffsets(offset, bottomMargin);
            // The Kotlin lambda returns Unit, which Java must return explicitly.
            return Unit.INSTANCE;
        });
    }

    protected Observer<Dimens> createDimensObserver() {
        return dimens -> {
            // A null value is skipped and the last margin stays.
            if (dimens != null) onDimensionsUpdated(dimens);
        };
    }
}
