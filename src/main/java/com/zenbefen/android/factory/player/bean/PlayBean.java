/*
 * Carries the stream address that VideoPlayerBase.setPlayBean hands to MediaPlayer; only m3u8 can
 * be read back, while the other fields are write-only here.
 */
package com.zenbefen.android.factory.player.bean;

/** What the player plays: the stream address and the item it belongs to. */
public class PlayBean {
    /**
     * Set this before setPlayBean, which passes it straight to setDataSource.
     */
    private String m3u8;
    private String id;
    private String columnName;
    private String title;
    private boolean vertical;

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
}
