/*
 * Lets threads block until an event bit mask is posted. waitForEvent marks the calling thread in a
 * static ThreadLocal, counts it as a waiter and polls a shared queue. notifyEvent stores the mask
 * in eventState and puts one copy in the queue for each counted waiter. The mask 1 << 10 (1024) is
 * a finish signal: once posted, it stops all later waits and notifies, and a waiter that takes it
 * throws. shouldRetry posts mask 1 once, for requests that are neither sync nor async.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdRequestUtils;
import com.talmetec.sdk.service.ad.entity.AdResponse;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockingRetryPolicy extends StrategyLifecycle implements AdRetryPolicy {

    /**
     * Static, so the duplicate check spans all instances: a thread waiting on one policy is
     * refused on another.
     */
    private static ThreadLocal<WorkArgs> currentWork = new ThreadLocal<WorkArgs>();
    /**
     * Counts the waiters on this instance, so notifyEvent posts one copy into this instance's own
     * queue for each of them.
     */
    private AtomicInteger waiterCount = new AtomicInteger(0);
    private LinkedBlockingQueue<Integer> eventQueue = new LinkedBlockingQueue<Integer>();
    private AtomicInteger eventState = new AtomicInteger(0);
    private AtomicBoolean retrying = new AtomicBoolean(false);

    /**
     * notifyEvent(1024) is the only way to reach this state. After it, notifyEvent returns early,
     * so the state stays finished.
     */
    private boolean isFinished() {
        return eventState.get() == 1 << 10;
    }

    WorkArgs newWorkArgs(int events, Thread thread) {
        WorkArgs workArgs = new WorkArgs();
        workArgs.thread = thread;
        workArgs.waitEvents = events;
        return workArgs;
    }

    /**
     * 阻塞等待事件，最多等待10s
     */
    @Override
    public boolean waitForEvent(final int events) throws InterruptedException {
        boolean isFinished = isFinished();
        Logger.i("ARTYCRRENTIMPL", "waitForEvent enter , tid = " + Thread.currentThread().getId() + " , isFinished = " + isFinished);
        if (isFinished) {
            throw new InterruptedException("waitForEvent finished!!");
        }

        // A thread that already has WorkArgs set is refused, so one thread cannot wait twice at
        // once. The wait clears them when it ends by event, finish signal or timeout.
        WorkArgs workArgs = currentWork.get();
        if (workArgs != null) {
            Logger.i("ARTYCRRENTIMPL", "duplicate WorkArgs = " + workArgs);
            throw new InterruptedException("waitForEvent duplicate!!");
        }
        workArgs = newWorkArgs(events, Thread.currentThread());
        int waitCount = waiterCount.incrementAndGet();
        Logger.i("ARTYCRRENTIMPL", "set WorkArgs = " + workArgs + " , total wait count = " + waitCount);
        currentWork.set(workArgs);
        while (true) {
            Logger.i("ARTYCRRENTIMPL", "start take event");
            // 自己等了10s还没有结果就中断
            Integer takeEvents = eventQueue.poll(10, TimeUnit.SECONDS);
            Logger.i("ARTYCRRENTIMPL", "takeEvents = " + takeEvents);
            if (takeEvents == null) {
                break;
            }
            if (takeEvents == 1 << 10) {
                waiterCount.decrementAndGet();
                currentWork.remove();
                throw new InterruptedException("waitForEvent interrupt!!");
            }
            // Matches by shared bits. Waiting for 3 and taking 1 gives 1 & 3 = 1, so it returns
            // true. Taking 4 gives 0, so the value is dropped and polling continues.
            if ((takeEvents & events) != 0) {
                waiterCount.decrementAndGet();
                currentWork.remove();
                Logger.i("ARTYCRRENTIMPL", "break while");
                return true;
            }
        }
        waiterCount.decrementAndGet();
        currentWork.remove();
        // abort 10s timeout
        throw new InterruptedException("waitForEvent 10s timeout!!");
    }

    @Override
    public boolean shouldRetry(AdResponse failedAd) {
        AdRequest clientRequest = failedAd.getClientRequest();
        if (!AdRequestUtils.isSyncOrAsyncRequest(clientRequest)) {
            // Only the first such failure on this instance posts the event and retries; later ones
            // get false.
            if (retrying.compareAndSet(false, true)) {
                Logger.i("ARTYCRRENTIMPL", "retry enter , tid = " + Thread.currentThread().getId());
                notifyEvent(1 );
                return true;
            } else {
                Logger.i("ARTYCRRENTIMPL", "retry enter , called");
                return false;
            }
        } else {
            // Sync or async requests get true with no event posted.
            return true;
        }
    }

    @Override
    public boolean notifyEvent(int events) {
        boolean isFinished = isFinished();
        Logger.i("ARTYCRRENTIMPL", "notifyEvent enter , isFinished = " + isFinished);
        if (isFinished) {
            return false;
        }
        try {
            eventState.set(events);
            // The number of copies matches the waiters counted now; a thread that starts waiting
            // afterwards gets none of its own.
            int size = waiterCount.get();
            for (int i = 0, l = size; i < l; i++) {
                eventQueue.put(events);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Per-thread marker whose toString feeds the wait logs.
     */
    final class WorkArgs {
        int waitEvents;
        Thread thread;

        @Override
        public String toString() {
            return "WorkArgs{" + "t-id=" + thread.getId() + ", t-name=" + thread.getName() + ", t-state=" + thread.getState() + ", waitEvents=" + waitEvents + '}';
        }
    }
}
