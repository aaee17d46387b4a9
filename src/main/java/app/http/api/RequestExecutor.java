/*
 * Sends a batch of request tasks in parallel and reports once for the whole batch. executeAll
 * shows the loading indicator on the calling thread, then works on a pooled thread. There it sends
 * every task, waits on a latch set to the task count, and posts the outcome to the UI thread.
 * Results fill an array in task order, and the first failure drains the latch so the wait ends
 * early.
 */
package app.http.api;

import app.widget.toast.LoadingUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.gardevex.oampt.http.models.TKRes;
import com.gardevex.oampt.managers.Location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExecutor {

    public volatile static RequestExecutor instance;

    /**
     * Double-checked lazy creation; the volatile field stops other threads from seeing a
     * half-built instance.
     */
    public static RequestExecutor getInstance(){
        if (instance == null){
            synchronized (LocationManager.class){
                if (instance == null){
                    instance = new RequestExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Every executeAll call holds one pooled thread, blocked in latch.await until its batch
     * finishes.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public void executeAll(final List<RequestTask> tasks, final boolean showLoading, final ResponseCallback onSuccess, final ErrorCallback onError) {
        // A null or empty list returns at once: no indicator is shown and neither callback runs.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        if (showLoading){
            LoadingUtils.showLoading();
        }
        executor.execute(() -> {
            final CountDownLatch latch = new CountDownLatch(tasks.size());
            TKRes[] data = new TKRes[tasks.size()];
            final List<Exception> errors = new ArrayList<Exception>(1);
            for (int i = 0; i < tasks.size(); ++i) {
                RequestTask task = tasks.get(i);
                // A task without a sender counts as done immediately and leaves its slot null in
                // the array given to onSuccess.
                if (task.sender == null) {
                    latch.countDown();
                } else{
                    // Each request is sent with showLoading false, because the indicator is shown
                    // and hidden once for the whole batch here.
                    task.sender.send(task.request, false, new LatchResultCallback(latch, data, i), exception -> {
                        // The error is recorded before the latch is drained, so await ends early
                        // with it in place; only errors.get(0) reaches onError.
                        errors.add(exception);
                        while (latch.getCount() > 0) {
                            latch.countDown();
                        }
                    });
                }
            }
            try {
                // On interrupt the stack trace is printed and the callbacks still run, possibly
                // with slots still unfilled.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ThreadUtils.runOnUiThread(() -> {
                if (showLoading){
                    LoadingUtils.hideLoading();
                }
                // If errors were recorded but onError is null, control falls to the else branch
                // and onSuccess receives the partly filled array.
                if (!(errors.size() <= 0 || onError == null)) {
                    onError.onError(errors.get(0));
                } else {
                    if (onSuccess != null) {
                        onSuccess.onResponse(data);
                    }
                }
            });
        });
    }
}
