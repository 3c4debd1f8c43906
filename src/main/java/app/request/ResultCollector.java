package app.request;

import java.util.ArrayList;
import java.util.List;

import app.imagepicker.ThresholdCounter;

/**
 * Collects a list of results while counting towards a target.
 *
 * @param <T> The type of results collected.
 */
class ResultCollector<T> extends ThresholdCounter {

    private final List<T> items = new ArrayList<T>();

    public ResultCollector(int target) {
        super(target);
    }

    public List<T> getItems() {
        return items;
    }

    public boolean addItems(final List<T> result) {
        if (null != result) {
            items.addAll(result);
        }
        return incrementOrCheck();
    }
}
