package org.cyletix.util.thread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a task that tells its listeners when it has finished.
 */
public class Task {

	public interface TaskListener {
		void taskCompleted(Task task);
	}

	private final List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();

	public void addTaskListener(TaskListener listener) {
		listeners.add(listener);
	}

	protected void fireTaskComplete() {
		for (TaskListener listener : listeners) {
			listener.taskCompleted(this);
		}
	}
}
