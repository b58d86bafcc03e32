package com.almefen.ex.flying.home.video;

/**
 * Getters read the builder live, so a later setOffset on the same builder also changes configs
 * already built. Only offset can be set; minSize, maxSize and spacing keep 100, 200 and 20.
 */
public class VideoConfig {

    private VideoConfigBuilder builder;

    private  VideoConfig(VideoConfigBuilder builder){
        this.builder = builder;
    }

    public int getOffset() {
        return builder.offset;
    }

    public int getMinSize(){
        return builder.minSize;
    }

    public int getMaxSize(){
        return builder.maxSize;
    }

    public int getSpacing(){
        return builder.spacing;
    }

    public static class  VideoConfigBuilder {

        private int offset = 0;
        private int minSize = 100;
        private int maxSize = 200;
        private int spacing = 20;
        private int padding = 20;

        public VideoConfigBuilder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public VideoConfig build(){
            return new VideoConfig(this);
        }
    }



}
