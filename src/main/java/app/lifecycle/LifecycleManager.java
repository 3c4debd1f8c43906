/*
 * Fans destroy, start and stop events out to registered lifecycle listeners. Listeners are held in
 * a weakly keyed set, so registering one does not keep it alive. Each dispatch iterates
 * SnapshotUtils.snapshot of the set rather than the live set.
 */
package app.lifecycle;

import listener.LifecycleListener;
import util.SnapshotUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleManager implements LifecycleComponent {

    /**
     * WeakHashMap keys let garbage collection drop listeners that nothing else references, with no
     * explicit removal.
     */
    private final Set<LifecycleListener<?>> listeners = Collections.newSetFromMap(new WeakHashMap<LifecycleListener<?>, Boolean>());

    public void clear() {
        listeners.clear();
    }

    public List<LifecycleListener<?>> getListeners() {
        return SnapshotUtils.snapshot(listeners);
    }

    public void addListener(LifecycleListener<?> listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener<?> listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        // Walks the snapshot, not the live set, while each listener runs.
        for (LifecycleListener<?> lifecycleListener : SnapshotUtils.snapshot(listeners)) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (LifecycleListener<?> lifecycleListener : SnapshotUtils.snapshot(listeners)) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleListener<?> lifecycleListener : SnapshotUtils.snapshot(listeners)) {
            lifecycleListener.onStop();
        }
    }
}
