// Stand-in for GalleryFinal's picking options (cn.finalteam.galleryfinal.FunctionConfig).
package cn.finalteam.galleryfinal;

public class FunctionConfig {
    final int mMaxSize;

    private FunctionConfig(int maxSize) {
        mMaxSize = maxSize;
    }

    public static class Builder {
        private int mMaxSize = 9;

        public Builder setMutiSelectMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(mMaxSize);
        }
    }
}
