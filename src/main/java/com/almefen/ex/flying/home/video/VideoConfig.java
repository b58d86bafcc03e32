package com.almefen.ex.flying.home.video;

/**
 * Getters read the builder live, so a later setCategoryId on the same builder also changes configs
 * already built. Only categoryId can be set; minSize, maxSize and pageSize keep 100, 200 and 20.
 */
public class VideoConfig {

    private VideoConfigBuilder builder;

    private  VideoConfig(VideoConfigBuilder builder){
        this.builder = builder;
    }

    public int getCategoryId() {
        return builder.categoryId;
    }

    public int getMinSize(){
        return builder.minSize;
    }

    public int getMaxSize(){
        return builder.maxSize;
    }

    public int getPageSize(){
        return builder.pageSize;
    }

    public static class  VideoConfigBuilder {

        private int categoryId = 0;
        private int minSize = 100;
        private int maxSize = 200;
        private int pageSize = 20;
        private int padding = 20;

        public VideoConfigBuilder setCategoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public VideoConfig build(){
            return new VideoConfig(this);
        }
    }



}
