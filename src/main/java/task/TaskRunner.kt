package task

import callback.ResultCallback

/**
 * Runs the app's tasks; [attach] runs one with a callback that waits for its outcome.
 */
class TaskRunner {

    fun run(task: Task<*>) {
        task.execute()
    }

    fun <T> attach(task: Task<T>, callback: ResultCallback<T>) {
        // Added before the task runs, so an outcome reported during execute() still reaches it.
        task.addCallback(callback)
        run(task)
    }

}
