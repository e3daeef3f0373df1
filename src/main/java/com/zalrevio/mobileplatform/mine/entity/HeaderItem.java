package com.zalrevio.mobileplatform.mine.entity;

/**
 * A row of the "mine" list; its type is a MineAdapter.ItemType value (0 header, 1 menu).
 */
public class HeaderItem {
    private final int type;

    public HeaderItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
