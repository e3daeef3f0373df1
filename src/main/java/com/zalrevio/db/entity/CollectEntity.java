package com.zalrevio.db.entity;

/**
 * What a shared page is collected as: its collect id, kind (CollectType ordinal), share type and
 * source.
 */
public class CollectEntity {
    private int collectId = -1;
    private int type;
    private int shareType;
    private String source = "";

    public int getCollectId() {
        return collectId;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
