/*
 * Keeps Task2 objects in a SparseArray keyed by their id, so there is at most one task per id.
 * Callers change a task by id: set its state, finish it, or release it, and unknown ids are
 * ignored.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Регистр тасок по айди
 */
public class TaskRegistry<T extends Task2> {
    private final SparseArray<T> tasks = new SparseArray<>();

    /**
     * The earlier task under this id is dropped without release().
     */
    public void replace(T task) {
        tasks.remove(task.getId());
        tasks.put(task.getId(), task);
    }

    /**
     * Returns the removed task, or null if no task had this id.
     */
    public T remove(int id) {
        T task = get(id);
        if (task != null) {
            tasks.remove(id);
            return task;
        }

        return null;
    }

    public boolean contains(int id) {
        return get(id) != null;
    }

    /**
     * The task stays registered after it is finished.
     */
    public void stopTask(int id, int value1, int value2) {
        T task = get(id);
        if (task == null) {
            return;
        }

        task.setState(3);           // stop this task
        task.finish(value1, value2);
    }

    /**
     * Copies and clears first, so release() callbacks see an empty registry.
     */
    public void releaseAll() {
        SparseArray<T> tasks2 = tasks.clone();
        tasks.clear();
        for (int i = 0; i < tasks2.size(); i++) {
            T task = tasks2.get(tasks2.keyAt(i));
            task.release();
        }

    }

    public void updateState(int id, int state) {
        T task = get(id);
        if (task == null) {
            return;
        }
        task.setState(state);
        task.notifyStateChanged(false);
    }

    /**
     * Removing before release() keeps a released task out of the registry.
     */
    public void removeAndCancel(int id) {
        T task = remove(id);
        if (task == null) {
            return;
        }
        task.release();
    }

    public T get(int id) {
        return tasks.get(id);
    }

}
