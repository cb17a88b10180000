// Stand-in for the LitePal library (org.litepal), written for this project. The work has already
// run (synchronously) when this executor is returned; listen() hands its result to the callback
// on the calling thread.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor {

    private final boolean success;

    public SaveExecutor(boolean success) {
        this.success = success;
    }

    public void listen(SaveCallback callback) {
        if (callback != null) {
            callback.onFinish(success);
        }
    }
}
