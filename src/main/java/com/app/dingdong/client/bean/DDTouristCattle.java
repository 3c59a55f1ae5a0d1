/*
 * Holds a job seeker's summary as eleven text fields, each with a getter and a setter. It can be
 * built from JSON, which fills every field from the key of the same name. It can also be built
 * empty, after which a caller sets the fields one by one.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A job seeker as the employer side lists and chats with him: a row of the seekers lists, or the
 * summary DDTouristCattleInfoActivity hands to DDSelectJobForTalkActivity (transfer cache
 * "intent_niureninfo"). userid is the seeker's bare id.
 */
public class DDTouristCattle {
    /**
     * All fields are Strings, including the id and salary, so nothing here depends on a number
     * format.
     */
    private String userid;
    private String expectjobtitle;
    private String expectsalary;
    private String expectcity;
    private String experience;
    private String edu;
    private String logo;
    private String name;
    /**
     * sex and status are kept as the server's raw text, and no mapping to labels happens here.
     */
    private String sex;
    private String status;
    private String mystrengthstext;

    /**
     * Leaves every field null until its setter is called, so a hand-built object has null wherever
     * no setter ran.
     */
    public DDTouristCattle() {
    }

    /**
     * Every key matches its field name exactly. Adding a field therefore means adding a JSON read
     * here and, for hand-built objects, a setter.
     */
    public DDTouristCattle(BaseJSONObject json) {
        this.userid = json.optString("userid");
        this.expectjobtitle = json.optString("expectjobtitle");
        this.expectsalary = json.optString("expectsalary");
        this.expectcity = json.optString("expectcity");
        this.experience = json.optString("experience");
        this.edu = json.optString("edu");
        this.logo = json.optString("logo");
        this.name = json.optString("name");
        this.sex = json.optString("sex");
        this.status = json.optString("status");
        this.mystrengthstext = json.optString("mystrengthstext");
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Setters do not validate, so an empty or null value is stored as given.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getExpectjobtitle() {
        return expectjobtitle;
    }

    public void setExpectjobtitle(String expectjobtitle) {
        this.expectjobtitle = expectjobtitle;
    }

    public String getExpectsalary() {
        return expectsalary;
    }

    public void setExpectsalary(String expectsalary) {
        this.expectsalary = expectsalary;
    }

    public String getExpectcity() {
        return expectcity;
    }

    public void setExpectcity(String expectcity) {
        this.expectcity = expectcity;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMystrengthstext() {
        return mystrengthstext;
    }

    public void setMystrengthstext(String mystrengthstext) {
        this.mystrengthstext = mystrengthstext;
    }
}
