/*
 * Plain serializable holder that describes an image. It carries its kind, a remote URL, a local
 * URL, and an original position and size. Every value is set and read through paired accessors,
 * and nothing else reads or changes the state.
 */
package com.cydavo.app.entry;

public class ImageInfo implements IEntity {

    private static final long serialVersionUID = 8799613273822956465L;

    /**
     * These are the two image kinds. An instance counts as AVATAR_HD until setType is called.
     */
    public static enum ImageType {
        AVATAR_HD, NEWS
    }

    private ImageType type = ImageType.AVATAR_HD;
    /**
     * X and Y start at -1 while width and height start at 0. This lets a caller tell an unset
     * coordinate from a real coordinate of 0.
     */
    private int originalX = -1;
    private int originalY = -1;
    private int originalWidth;
    private int originalHeight;
    private String imageUrl;
    private String localImgUrl;

    public ImageType getType() {
        return type;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    public int getOriginalX() {
        return originalX;
    }

    public void setOriginalX(final int originalX) {
        this.originalX = originalX;
    }

    public int getOriginalY() {
        return originalY;
    }

    public void setOriginalY(final int originalY) {
        this.originalY = originalY;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(final int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(final int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

}
