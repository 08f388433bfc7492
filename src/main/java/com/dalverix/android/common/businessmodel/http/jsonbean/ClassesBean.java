/*
 * Describes one course entry with plain getters and setters over text, counts and ids. Nothing is
 * derived or validated, so each getter returns exactly what was last set or read in. Because it
 * implements Serializable, a whole instance can be written out and read back by Java
 * serialization, carrying every field below.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.io.Serializable;

/**
 * A course of the school page.
 */
public class ClassesBean implements Serializable {
    /**
     * Java serialization compares this number with the one recorded in the stream. Changing it
     * makes earlier serialized instances fail to read back with InvalidClassException. Keeping it
     * lets fields added later read back as their defaults.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Primitive ints cannot be null, so an id, studyTimes, typeSource or newId that was never set
     * reads as 0, indistinguishable from a real 0.
     */
    private int id;
    private String name;
    private String intro;
    private String description;
    private String avatar;
    private int studyTimes;
    private int typeSource;
    private String content;
    private String courseTitle;
    private String coverImgUrl;
    private int newId;
    private String redirectUrl;
    private String title;
    private String webUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStudyTimes() {
        return studyTimes;
    }

    public void setStudyTimes(int studyTimes) {
        this.studyTimes = studyTimes;
    }

    public int getTypeSource() {
        return typeSource;
    }

    public void setTypeSource(int typeSource) {
        this.typeSource = typeSource;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public int getNewId() {
        return newId;
    }

    public void setNewId(int newId) {
        this.newId = newId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
