/*
 * Reads the employer's profile from one JSON object into text fields, a list of team highlight
 * tags and an int verification flag. Counts and the balance are kept as the server's text, not as
 * numbers. Most values are fixed once the object is built, and only the two position fields can be
 * changed later. The highlight list is returned live, so edits by a caller change this object.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The employer's profile ("data" of employer_query_profile.php). "teamhighlights" is an array of
 * {"id","value"} tags.
 */
public class DDPersonInfo {
    private String logo;
    private String name;
    private String weixin;
    private String positioncustomized;
    private String positionname;
    /**
     * Counts such as this one are kept as text, so a caller that needs a number must parse it and
     * handle an empty value.
     */
    private String teamhighlightscount;
    private String companyshortname;
    private String industry;
    private String companysize;
    private String companyfullname;
    private String companywebsite;
    private String companyaddress;
    private String teamintro;
    /**
     * Created empty at declaration so the constructor can addAll into it whatever DDVaule.list
     * returns.
     */
    private List<DDVaule> teamhighlights = new ArrayList<DDVaule>();
    private String interestedjobfinderscount;
    private String moneybalance;
    /**
     * Filled from the lower-case key "interviewnum"; the field's name differs from its key.
     */
    private String interviewNum;
    /**
     * Read with optInt and a default of 0, so a profile without the key counts as not verified.
     */
    private int isverified;

    public DDPersonInfo(BaseJSONObject json) {
        this.logo = json.optString("logo");
        this.name = json.optString("name");
        this.weixin = json.optString("weixin");
        this.positioncustomized = json.optString("positioncustomized");
        this.positionname = json.optString("positionname");
        this.teamhighlightscount = json.optString("teamhighlightscount");
        this.companyshortname = json.optString("companyshortname");
        this.industry = json.optString("industry");
        this.companysize = json.optString("companysize");
        this.companyfullname = json.optString("companyfullname");
        this.companywebsite = json.optString("companywebsite");
        this.companyaddress = json.optString("companyaddress");
        this.teamintro = json.optString("teamintro");
        teamhighlights.addAll(DDVaule.list(json.optBaseJSONArray("teamhighlights")));
        this.interestedjobfinderscount = json.optString("interestedjobfinderscount");
        this.moneybalance = json.optString("moneybalance");
        this.interviewNum = json.optString("interviewnum");
        this.isverified = json.optInt("isverified", 0);
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getPositioncustomized() {
        return positioncustomized;
    }

    /**
     * positioncustomized and positionname are the only fields with setters, so these two can be
     * updated in place without building a new profile.
     */
    public void setPositioncustomized(String positioncustomized) {
        this.positioncustomized = positioncustomized;
    }

    public String getPositionname() {
        return positionname;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    public String getTeamhighlightscount() {
        return teamhighlightscount;
    }

    public String getCompanyshortname() {
        return companyshortname;
    }

    public String getIndustry() {
        return industry;
    }

    public String getCompanysize() {
        return companysize;
    }

    public String getCompanyfullname() {
        return companyfullname;
    }

    public String getCompanywebsite() {
        return companywebsite;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public String getTeamintro() {
        return teamintro;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DDVaule> getTeamhighlights() {
        return teamhighlights;
    }

    public String getInterestedjobfinderscount() {
        return interestedjobfinderscount;
    }

    public String getMoneybalance() {
        return moneybalance;
    }

    public String getInterviewNum() {
        return interviewNum;
    }

    /** 1 = verified. */
    public int getIsverified() {
        return isverified;
    }
}
