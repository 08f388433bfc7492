/*
 * Stand-in for StarrySky (com.github.EspoirX:StarrySky, audio player): told the position about once a
 * second while playing.
 */
package com.lzx.starrysky;

public interface OnPlayProgressListener {
    void onPlayProgress(long currPos, long duration);
}
