// Stand-in for the TakePhoto library (com.jph.takephoto), written for this project: compress settings.
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxPixel;
    /**
     * Kept but never read here; the library's class also offers getMaxSize.
     */
    private int maxSize;

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
