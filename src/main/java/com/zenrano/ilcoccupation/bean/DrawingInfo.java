/*
 * Carries the attributes of one drawing: an id, a template name, a frame value and three bitmaps
 * for the fill layer, the pen strokes and the combined result. After deserialization the three
 * bitmap getters return null until the setters are called again. The combined bitmap is what the
 * gallery displays.
 */
package com.zenrano.ilcoccupation.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 绘画作品的信息（创建/保存图片时的属性）
 * Bitmaps are not serializable, so the three bitmaps are left out when this is serialized.
 */
public class DrawingInfo implements Serializable {

    /**
     * Fixed, so streams written earlier still read back as long as the non-transient fields keep
     * their names and types.
     */
    private static final long serialVersionUID = 1L;
    /** 图片的ID */
    private int id;

    /** 模板名字 */
    private String template;

    /** 带绘图的模板（涂色后的） */
    private int picFrame;

    /** 涂画上的色块 */
    private transient Bitmap fillBmp;

    /** 涂鸦的笔触 */
    private transient Bitmap paintBmp;

    /** 最终合成的图片 */
    private transient Bitmap combinedBmp;

    public DrawingInfo() {
    }

    /**
     * Stores each argument as given; the bitmaps are kept by reference, so recycling one elsewhere
     * affects this object.
     */
    public DrawingInfo(int id, String template, int picFrame, Bitmap fillBmp,
            Bitmap paintBmp, Bitmap combinedBmp) {
        super();
        this.id = id;
        this.template = template;
        this.picFrame = picFrame;
        this.fillBmp = fillBmp;
        this.paintBmp = paintBmp;
        this.combinedBmp = combinedBmp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getPicFrame() {
        return picFrame;
    }

    public void setPicFrame(int picFrame) {
        this.picFrame = picFrame;
    }

    public Bitmap getFillBmp() {
        return fillBmp;
    }

    public void setFillBmp(Bitmap fillBmp) {
        this.fillBmp = fillBmp;
    }

    public Bitmap getPaintBmp() {
        return paintBmp;
    }

    public void setPaintBmp(Bitmap paintBmp) {
        this.paintBmp = paintBmp;
    }

    public Bitmap getCombinedBmp() {
        return combinedBmp;
    }

    public void setCombinedBmp(Bitmap combinedBmp) {
        this.combinedBmp = combinedBmp;
    }

    @Override
    public String toString() {
        // The bitmaps appear through Bitmap's own toString, not their pixel contents.
        return "DrawingInfo [id=" + id + ", template=" + template
                + ",picFrame=" + picFrame + ", fillBmp=" + fillBmp
                + ", paintBmp=" + paintBmp + ", combinedBmp=" + combinedBmp
                + "]";
    }

}
