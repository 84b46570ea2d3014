/*
 * Extends SubjectItem with a subtitle, description, imageFHD string, text and score colors, and a
 * template name. The copy constructor hands the source to SubjectItem for the base fields and then
 * copies the six own strings; equality and hashing come from SubjectItem and cover only its four
 * fields.
 */
package com.meizu.flyme.remotecontrolvideo.model;

/**
 * 描述: 专题明细,继承自SubjectItem
 */
public class SubjectBaseInfo extends SubjectItem {
    /**
     * subTitle 专题的描述
     */
    public String subTitle;
    public String description;
    public String imageFHD;
    public String txtColor;
    public String scoreColor;
    public String templet;

    /**
     * Template name constants grouped by name; TEMPLATE_A is the single letter A.
     */
    public static class Template {
        /**
         * A模板
         */
        public final static String TEMPLATE_A = "A";
    }

    public SubjectBaseInfo() {
    }

    /**
     * A null source is passed on to SubjectItem, which also ignores it, so the result is an empty
     * info object.
     */
    public SubjectBaseInfo(SubjectBaseInfo subjectBaseInfo) {
        super(subjectBaseInfo);
        if (subjectBaseInfo != null) {
            this.subTitle = subjectBaseInfo.subTitle;
            this.description = subjectBaseInfo.description;
            this.imageFHD = subjectBaseInfo.imageFHD;
            this.txtColor = subjectBaseInfo.txtColor;
            this.scoreColor = subjectBaseInfo.scoreColor;
            this.templet = subjectBaseInfo.templet;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getImageFHD() {
        return imageFHD;
    }

    public String getScoreColor() {
        return scoreColor;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTemplet() {
        return templet;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageFHD(String imageFHD) {
        this.imageFHD = imageFHD;
    }

    public void setScoreColor(String scoreColor) {
        this.scoreColor = scoreColor;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTemplet(String templet) {
        this.templet = templet;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }
}
