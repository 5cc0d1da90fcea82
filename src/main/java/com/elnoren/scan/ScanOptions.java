package com.elnoren.scan;

/** How the code scanner is opened: returnResult hands the scanned text back to the caller. */
public class ScanOptions {
    public final boolean returnResult;

    public ScanOptions(boolean returnResult) {
        this.returnResult = returnResult;
    }

    /**
     * Setters return this so calls chain. build() gives options whose returnResult cannot change
     * afterwards.
     */
    public static class Builder {
        public boolean returnResult;
        public boolean flag;

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setReturnResult(boolean returnResult) {
            this.returnResult = returnResult;
            return this;
        }

        public ScanOptions build() {
            return new ScanOptions(returnResult);
        }
    }
}
