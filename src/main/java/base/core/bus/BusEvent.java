package base.core.bus;

import common.async.task.TaskExecutor;

/**
 * Runs a registered Listener once through TaskExecutor: loadData off the main thread, onResult
 * with its value on the main thread. (No events are posted; the app's event bus is
 * de.greenrobot.event.EventBus.)
 */
public class BusEvent {

    private static final BusEvent INSTANCE = new BusEvent();

    public static BusEvent getInstance() {
        return INSTANCE;
    }

    public void register(final Listener listener) {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task() {
            @Override
            public Object doInBackground() {
                return listener.loadData();
            }

            @Override
            public void onResult(Object result) {
                listener.onResult(result);
            }
        });
    }

    public interface Listener {
        Object loadData();

        void onResult(Object result);
    }
}
