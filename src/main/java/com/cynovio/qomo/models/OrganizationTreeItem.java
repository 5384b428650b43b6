/*
 * Tree row model pairing an organization with its display text, an image resource id and a flag
 * for whether the image is shown.
 */
package com.cynovio.qomo.models;

public class OrganizationTreeItem {
    public int imageRes;
    public String text;
    public boolean isShowImage;
    public Organization organization;

    /**
     * Leaves every field at its default: zero, null and false.
     */
    public OrganizationTreeItem() {
    }

    public OrganizationTreeItem(int imageRes, String text, boolean isShowImage, Organization organization) {
        this.imageRes = imageRes;
        this.text = text;
        this.isShowImage = isShowImage;
        this.organization = organization;
    }

}
