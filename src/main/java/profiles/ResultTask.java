/*
 * Packs an operation, a result code and a result into a Runnable so that the callback can be
 * handed to an executor or a handler.
 */
package profiles;

import androidx.profileinstaller.ProfileInstallOperation;

/**
 * Hands one result of the operation to its callback, on whatever thread runs it.
 */
public final class ResultTask implements Runnable {
    private final ProfileInstallOperation operation;
    private final int resultCode;
    private final Object result;

    public ResultTask(ProfileInstallOperation operation, int resultCode, Object result) {
        this.operation = operation;
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public void run() {
        // The callback is read from operation when the task runs, not when it is built.
        operation.callback.onResultReceived(resultCode, result);
    }
}
