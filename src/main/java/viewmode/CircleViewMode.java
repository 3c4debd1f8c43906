package viewmode;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How the carousel draws an item: smaller and fainter the farther it is from the centre.
 */
public class CircleViewMode {

    public void apply(View child, RecyclerView parent) {
        float center = parent.getWidth() / 2f;
        // The width is zero before the parent is laid out; returning avoids dividing by zero.
        if (center <= 0) {
            return;
        }
        float distance = Math.abs(child.getLeft() + child.getWidth() / 2f - center);
        // Capped at 1, so items past the edge keep scale 0.5 and alpha 0.3; halfway out gives
        // scale 0.75 and alpha 0.65.
        float ratio = Math.min(1f, distance / center);
        child.setScaleX(1f - 0.5f * ratio);
        child.setScaleY(1f - 0.5f * ratio);
        child.setAlpha(1f - 0.7f * ratio);
    }
}
