package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * One party-room background: its image, an optional dynamic (video) background, and the name of
 * its downloaded file when it has been saved locally.
 */
public class PRoomBackgroundBean {
    private String id;
    private String image;
    private String dynamic_background;
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDynamic_background() {
        return dynamic_background;
    }

    public void setDynamic_background(String dynamic_background) {
        this.dynamic_background = dynamic_background;
    }

    public String getFileName() {
        return fileName;
    }

}
