/*
 * Pairs a text with a checked flag, reachable both through public fields and through matching
 * accessors.
 */
package com.norvira.magparents.bean.result;

public class MSMContentBean {

    public String msmContent;
    public boolean isChecked;


    public MSMContentBean() {
    }

    public MSMContentBean(String msmContent, boolean isChecked) {
        this.msmContent = msmContent;
        this.isChecked = isChecked;
    }

    public String getMsmContent() {
        return msmContent;
    }

    public void setMsmContent(String msmContent) {
        this.msmContent = msmContent;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, unlike the field isChecked, so the assignment needs no this
     * qualifier.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
