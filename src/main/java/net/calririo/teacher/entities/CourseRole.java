/*
 * Plain holder of a menu's text and picture address; both stay null until their setters are
 * called.
 */
package net.calririo.teacher.entities;

/**
 * A menu to publish: its text and the address of its picture.
 */
public class CourseRole {
    private String content;//菜谱内容
    private String imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
