package com.sap.js.statistics.api.writer;

/**
 * Double buffering: records go into the active buffer while the other one is flushed. At most one
 * flush runs at a time, guarded by isFlushWorking.
 */
public class DSRBufferAdmin {

    private DSRBuffer[] bufferArray = new DSRBuffer[2];
    private DSRBuffer bufferToFlush = null;

    private int activeBuffer = 0;
    private int passiveBuffer = 1;

    private volatile boolean isFlushWorking = false;
    private boolean bufferJustSwaped = false;
    private boolean isFlushPostponed = false;

    protected DSRBufferAdmin() {
        this.bufferArray[0] = new DSRBuffer();
        this.bufferArray[1] = new DSRBuffer();

        this.activeBuffer = 0;
        this.passiveBuffer = (this.activeBuffer + 1) % 2;

        // Only the active buffer needs an hour now; the other gets one when it becomes active.
        this.bufferArray[this.activeBuffer].refreshHour(System.currentTimeMillis());
    }

    protected synchronized boolean flush() {
        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump("DsrBufferAdmin: flush(): entered.");
        }

        return this.switchBuffer(System.currentTimeMillis());
    }

    /**
     * 
     * @return <code>true</code> in case of successfull flush, <code>false</code> otherwise
     */
    protected synchronized boolean syncFlush() {
        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump("DsrBufferAdmin: syncFlush(): entered.");
        }

        return this.switchBuffer(System.currentTimeMillis(), true);
    }

    protected boolean write(final DSRAction action) {
        if (DSRTrace.isDumpActive()) {
            DSRTrace.dump("DsrBufferAdmin: write(): entered.");
        }

        if (null == action) {
            if (DSRTrace.isDumpActive()) {
                DSRTrace.dump("DsrBufferAdmin: write(): no record set.");
            }

            return false;
        }

        // The second attempt uses a fresh time, so a flush that has finished in the meantime
        // allows the swap.
        if (!writeSync(action, System.currentTimeMillis())) {
            return writeSync(action, System.currentTimeMillis());
        }

        return true;
    }

    protected boolean isFlushCompleted() {
        return !isFlushWorking;
    }

    private boolean switchBuffer(final long time) {
        return this.switchBuffer(time, false);
    }

    private boolean switchBuffer(final long time, boolean synchronously) {
        // While a flush runs or waits to be retried no swap happens, and the caller treats the
        // write as failed.
        if (isFlushWorking || isFlushPostponed) {
            return false;
        }

        // switch to new buffer
        this.bufferToFlush = this.bufferArray[this.activeBuffer];
        // This is set before the thread starts and is cleared only when the flush ends or the
        // start fails.
        this.isFlushWorking = true;

        // start flush thread
        try {
            if (synchronously) {
                try {
                    this.bufferToFlush.writeToFile();
                    this.bufferToFlush.clear();
                } finally {
                    isFlushWorking = false;
                }
            } else {
                FlushThread flushThread = new FlushThread();
                flushThread.setName("SAPDSR_flush");
                flushThread.start();
            }
        } catch (Exception e) // thread could not be started ...
        {
            // .. so try again later and switch buffer now
            isFlushWorking = false;
            // A synchronous write that failed is no flush: its buffer stays active.
            if (synchronously) {
                return false;
            }
            // The swap still happens; the next writeSync starts the flush of bufferToFlush.
            isFlushPostponed = true;
        }

        // now do rest of the flush action
        this.activeBuffer = this.passiveBuffer;
        this.passiveBuffer = (this.activeBuffer + 1) % 2;
        // refreshHour resets the position and second index of the buffer that becomes active.
        this.bufferArray[this.activeBuffer].refreshHour(time);

        return true;
    }

    private synchronized boolean writeSync(final DSRAction action, final long time) {
        // clear flush just activated
        this.bufferJustSwaped = false;

        // This retries the flush whose thread could not be started during the last swap.
        if (isFlushPostponed && Thread.currentThread().isAlive()) {
            try {
                this.isFlushWorking = true;
                FlushThread flushThread = new FlushThread();
                flushThread.setName("SAPDSR_flush");
                flushThread.start();
            } catch (Exception e) {
                this.isFlushWorking = false;
            } finally {
                this.isFlushPostponed = false;
            }
        }

        // check next hour
        if (this.bufferArray[this.activeBuffer].hasCurrentHourChanged(time)) {
            // The hour is checked before copying, so a record never lands in the previous hour's
            // file.
            if (!this.switchBuffer(time)) {
                // flush was pending, no change to new buffer
                return false;
            } else {
                // remember that buffer was just swaped
                this.bufferJustSwaped = true;
            }
        }

        // copy record data into the active buffer
        int recordLen = action.getData(
                this.bufferArray[this.activeBuffer].getBuffer(),
                this.bufferArray[this.activeBuffer].getCurrentWritePosition());
        // A zero length means the record did not fit at the current position.
        if (0 == recordLen) {
            // After a swap in this same call the buffer is already empty, so the record can never
            // fit.
            if (this.bufferJustSwaped) {
                // new buffer is empty, but buffer is too small
                return false;
            } else if (!this.switchBuffer(time)) // trigger buffer swap
            {
                // flush was pending, so no change to new buffer
                return false;
            } else {
                // try again in empty buffer
                recordLen = action.getData(
                        this.bufferArray[this.activeBuffer].getBuffer(),
                        this.bufferArray[this.activeBuffer]
                                .getCurrentWritePosition());
                if (recordLen <= 0) {
                    // record too large for current buffer
                    return false;
                }
            }
        }

        // write timestamp
        this.bufferArray[this.activeBuffer].writeTimestamp(time);

        // remember the second index (each second timestamp will be considered)
        this.bufferArray[this.activeBuffer].updateSecondIndexBuffer(time);

        // increment the current writing position with recordLen
        this.bufferArray[this.activeBuffer]
                .setCurrentWritePositionByIncrement(recordLen);

        // update last timestamp in buffer (always)
        bufferArray[activeBuffer].updateLastRecordTimestamp(time / 1000);

        return true;
    }

    private class FlushThread extends Thread {
        @Override
        public void run() {
            try {
                DSRBufferAdmin.this.bufferToFlush.writeToFile();
                DSRBufferAdmin.this.bufferToFlush.clear();
            } finally {
                // This is cleared even if writeToFile throws, so later swaps are not blocked
                // forever.
                isFlushWorking = false;
            }
        }
    } // end of FlushThread class
}
