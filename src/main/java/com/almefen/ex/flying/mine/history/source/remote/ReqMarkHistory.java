/*
 * Holds one video id, which is set through its setter and never read here.
 */
package com.almefen.ex.flying.mine.history.source.remote;

/**
 * Body of POST v1/user_video_history: {"vid": id}.
 */
public class ReqMarkHistory {
    private int vid;

    public void setVid(int vid) {
        this.vid = vid;
    }
}
