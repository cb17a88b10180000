// Stand-in for the LitePal library (org.litepal), written for this project. The work has already
// run (synchronously) when this executor is returned; listen() hands its result to the callback
// on the calling thread.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class UpdateOrDeleteExecutor {

    private final int rowsAffected;

    public UpdateOrDeleteExecutor(int rowsAffected) {
        this.rowsAffected = rowsAffected;
    }

    public void listen(UpdateOrDeleteCallback callback) {
        if (callback != null) {
            callback.onFinish(rowsAffected);
        }
    }
}
