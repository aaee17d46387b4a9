/*
 * Writes one response into its fixed slot of a shared result array, then counts down the shared
 * latch. This lets RequestExecutor wait for a whole batch and read the results in task order.
 */
package app.http.api;

import com.gardevex.oampt.http.models.TKRes;

import java.util.concurrent.CountDownLatch;

public final class LatchResultCallback implements SingleResponseCallback {

    private final CountDownLatch latch;

    private final TKRes[] results;

    private final int index;

    @Override
    public final void onResponse(TKRes data) {
        CountDownLatch latch = this.latch;
        TKRes[] results = this.results;
        int index = this.index;
        results[index] = data;
        // The slot is written before countDown, and CountDownLatch guarantees that a thread
        // returning from await sees that write.
        latch.countDown();
    }

    public LatchResultCallback(CountDownLatch latch, TKRes[] results, int index) {
        this.latch = latch;
        this.results = results;
        this.index = index;
    }
}
