/*
 * One entry of the ROI arrays passed to RoiLineView.setData.
 */
package com.cydavo.app.user.stat;

public class RoiItem {
    public float roi;
    public String label;
}
