// Stand-in for GSYVideoPlayer's VideoAllCallBack; not the real library.
package com.shuyu.gsyvideoplayer.listener;

/** Events of a player's video. */
public interface VideoAllCallBack {
    void onPrepared(String url);

    void onAutoComplete(String url);

    void onPlayError(String url);
}
