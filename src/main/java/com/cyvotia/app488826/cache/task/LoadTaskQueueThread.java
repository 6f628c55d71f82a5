/*
 * Drains LoadTaskQueue: while the owner is running it polls each pending request, runs it as a
 * CacheableLoadTask and waits for it to finish. It then sleeps on its own monitor until enqueue or
 * start wakes it. When running becomes false it leaves the loop and sets finished, which
 * LoadDataCache checks to restart a dead queue.
 */
package com.cyvotia.app488826.cache.task;

import com.cyvotia.app488826.error.ErrorReporter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

final class LoadTaskQueueThread extends Thread {
    
    final LoadTaskQueue owner;

    public LoadTaskQueueThread(final LoadTaskQueue owner) {
        super("CacheableLoadDataTaskQueue");
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.running = true;
        this.owner.finished = false;

        while (this.owner.running) {
            LoadRequest request;

            while (!this.owner.pending.isEmpty()) {
                request = (LoadRequest) this.owner.pending.poll();
                this.owner.currentTask = new CacheableLoadTask();
                this.owner.currentTask.execute(new LoadRequest[] {request});
                try {
                    // get blocks this thread until the task is done, so only one request runs at a
                    // time. A cancel from cancelCurrent surfaces as CancellationException and is
                    // ignored, as is interruption. Other failures are reported and the loop goes
                    // on.
                    this.owner.currentTask.get();
                } catch (InterruptedException e) {
                } catch (CancellationException e) {
                } catch (ExecutionException e) {
                    ErrorReporter.report(e);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }

            if (this.owner.running) {
                synchronized (this) {
                    // running and pending are checked again under the lock, which enqueue also
                    // takes, so that a stop or a request issued just before this point does not
                    // leave the thread waiting.
                    if (this.owner.running && this.owner.pending.isEmpty()) {
                        try {
                            wait();
                        } catch (InterruptedException e1) {}
                    }
                }
            }
        }

        this.owner.finished = true;
    }
}
