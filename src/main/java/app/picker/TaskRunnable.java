/*
 * Runs one of four small tasks on an untyped target; the kind set at construction picks the task
 * and the type the target is cast to. Kind 0 scrolls a picker list, kind 1 uploads one file block
 * with a retry, and kind 2 drains a reference queue until interrupted. Any other kind refreshes a
 * works list from its first page. A target that does not match its kind throws ClassCastException
 * when run.
 */
package app.picker;

import android.os.SystemClock;

import com.http.FileBlockUploader;
import com.http.HttpBlockUploader;
import com.luck.picture.lib.PictureSelectorFragment;
import com.obtalin.activity.DispatchRunnable;
import com.obtalin.fragments.MyWorksFragment;
import com.utils.LogUtils;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PictureSelectorFragment pictureSelectorFragment = (PictureSelectorFragment) target;
                // The same stored position is passed to both calls, so scrolling and the recorded
                // last visible position agree.
                int position = pictureSelectorFragment.r;
                pictureSelectorFragment.j.scrollToPosition(position);
                pictureSelectorFragment.j.setLastVisiblePosition(position);
                return;
            case 1:
                HttpBlockUploader httpBlockUploader = (HttpBlockUploader) target;
                // up to two attempts, one second apart
                while (httpBlockUploader.retryCount < 2) {
                    try {
                        // Cancellation is checked before each attempt, so a cancel during the
                        // one-second wait stops the retry.
                        if (httpBlockUploader.cancelled) {
                            LogUtils.debug("HttpBlockUploader", "线程：" + Thread.currentThread() + " 取消 ");
                            return;
                        } else {
                            // One successful upload returns at once and leaves retryCount as it
                            // was.
                            httpBlockUploader.uploadBlock();
                            return;
                        }
                    } catch (Exception e) {
                        httpBlockUploader.retryCount += 1;
                        // Trace: the first failure sets the count to 1 and waits, then the retry
                        // runs; a second failure sets it to 2 and reports the error. A cancelled
                        // upload reports nothing.
                        if (httpBlockUploader.retryCount >= 2 && !httpBlockUploader.cancelled) {
                            FileBlockUploader fileBlockUploader = httpBlockUploader.uploader;
                            int index = httpBlockUploader.block.index;
                            // The error and block index are posted to the uploader's handler, so
                            // they are handled on that handler's thread.
                            fileBlockUploader.handler.post(new DispatchRunnable(fileBlockUploader, e, index));
                        }
                        // The wait also happens after the last failure, before the loop condition
                        // ends it.
                        SystemClock.sleep(1000L);
                    }
                }
                return;
            case 2:
                // This branch returns only when interrupted. An interrupt sets the flag again and
                // ends the loop, so the thread is released.
                com.bumptech.glide.load.engine.a_2 queueOwner = (com.bumptech.glide.load.engine.a_2) target;
                while (true) {
                    try {
                        com.bumptech.glide.load.engine.a_2.a_3 reference =
                                (com.bumptech.glide.load.engine.a_2.a_3) queueOwner.c.remove();
                        // Each reference removed from the queue is handed to this method in turn.
                        queueOwner.b(reference);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            default:
                ((MyWorksFragment) target).refreshLayout.setRefreshing();
                ((MyWorksFragment) target).loadPage(0);
                return;
        }
    }
}
