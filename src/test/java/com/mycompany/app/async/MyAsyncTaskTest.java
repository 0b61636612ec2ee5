package com.mycompany.app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyAsyncTaskTest {
    static class Task extends MyAsyncTask<Integer, Void, Integer> {
        final List<String> calls = new ArrayList<>();
        /**
         * ran opens once doInBackground has started; go holds the task there until the test
         * releases it, so a cancel can land while it is still running.
         */
        final CountDownLatch ran = new CountDownLatch(1);
        final CountDownLatch go = new CountDownLatch(1);

        @Override
        public Integer doInBackground(Integer... values) {
            ran.countDown();
            try {
                // The wait is capped at 2 seconds so a test that never releases go still ends. If
                // cancel(true) interrupts the thread, the task returns -1 instead of a result.
                go.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return -1;
            }
            return values[0] * 2;
        }

        @Override
        public void onPostExecute(Integer result) {
            calls.add("post " + result);
        }

        @Override
        public void onCancelled(Integer result) {
            calls.add("cancelled");
        }
    }

    /**
     * Results are posted to the main looper, so it is pumped while waiting. The wait gives up
     * after 200 rounds of 10 ms, about 2 seconds, and lets the asserts report the failure.
     */
    private static void waitForMain(MyAsyncTask<?, ?, ?> task) throws InterruptedException {
        for (int i = 0; i < 200 && task.getStatus() != MyAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void resultReachesMainThreadAndTaskFinishes() throws Exception {
        Task task = new Task();
        // Released before execute, so doInBackground returns 21 * 2 = 42 straight away.
        task.go.countDown();
        task.execute(21);
        assertTrue(task.ran.await(2, TimeUnit.SECONDS));
        waitForMain(task);
        assertEquals(MyAsyncTask.Status.FINISHED, task.getStatus());
        assertEquals("[post 42]", task.calls.toString());
        // Once a task has finished, cancel has nothing left to stop and returns false.
        assertFalse(task.cancel(true));
    }

    @Test
    public void cancelledTaskReportsCancelNotResult() throws Exception {
        Task task = new Task();
        task.execute(21);
        assertTrue(task.ran.await(2, TimeUnit.SECONDS));
        // This lands while doInBackground is blocked on go, so onCancelled must run instead of
        // onPostExecute.
        assertTrue(task.cancel(true));
        waitForMain(task);
        assertTrue(task.isCancelled());
        assertEquals(MyAsyncTask.Status.FINISHED, task.getStatus());
        assertEquals("[cancelled]", task.calls.toString());
    }
}
