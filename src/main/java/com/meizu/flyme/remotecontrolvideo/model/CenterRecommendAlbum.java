/*
 * Recommended album entry with id, names, image, display order and two scores, of which getScore
 * picks one by scoreFlag.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class CenterRecommendAlbum {
    private int albumId;
    private String name;
    private String subName;
    private String image;
    private float doubanScore;
    private float youkuScore;
    private int scoreFlag;
    private int order;


    public int getAlbumId() {
        return albumId;
    }

    public float getDoubanScore() {
        return doubanScore;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * scoreFlag 0 or 1 returns youkuScore; any other value, e.g. 2 or -1, returns doubanScore. The
     * default flag 0 therefore selects youkuScore.
     */
    public float getScore() {
        if (scoreFlag == 0 || scoreFlag == 1) {
            return youkuScore;
        } else {
            return doubanScore;
        }
    }

    public int getScoreFlag() {
        return scoreFlag;
    }

    public String getSubName() {
        return subName;
    }

    public float getYoukuScore() {
        return youkuScore;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setDoubanScore(float doubanScore) {
        this.doubanScore = doubanScore;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setYoukuScore(float youkuScore) {
        this.youkuScore = youkuScore;
    }
}
