/*
 * Copies fourteen string fields of one job out of a single JSON object, each from the key of the
 * same name, and hands them out through getters. After construction only userid can change,
 * through setUserid(); every other field keeps what the JSON gave.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

/**
 * A job as the seeker side sees it (a row of the jobs lists, "data" of jobfinder_notloggedin_view_job.php),
 * kept locally per chat. userid: the job's employer as the server sends it; setUserid() stamps the
 * chat target id on a copy that is stored for a conversation.
 */
public class DDWorkPosition {
    private String jobid;
    private String userid;
    private String logo;
    private String employername;
    private String jobtitle;
    private String salary;
    private String city;
    private String experience;
    private String edu;
    private String position;
    private String companyfullname;
    private String companyshortname;
    private String companysize;
    private String jobattraction;

    /**
     * Every field comes from this one object, so the caller must pass the job object itself, not
     * an envelope around it; no field is parsed, checked or converted here.
     */
    public DDWorkPosition(BaseJSONObject json) {
        // Ids stay text, so code that compares jobid with other ids must compare strings.
        this.jobid = json.optString("jobid");
        this.userid = json.optString("userid");
        this.logo = json.optString("logo");
        this.employername = json.optString("employername");
        this.jobtitle = json.optString("jobtitle");
        this.salary = json.optString("salary");
        this.city = json.optString("city");
        this.experience = json.optString("experience");
        this.edu = json.optString("edu");
        this.position = json.optString("position");
        this.companyfullname = json.optString("companyfullname");
        this.companyshortname = json.optString("companyshortname");
        this.companysize = json.optString("companysize");
        this.jobattraction = json.optString("jobattraction");
    }

    public String getJobid() {
        return jobid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Overwrites the value read from "userid", so getUserid() no longer gives the JSON's value
     * afterwards; anything that needs the employer id must read it before this call.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLogo() {
        return logo;
    }

    public String getEmployername() {
        return employername;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getExperience() {
        return experience;
    }

    public String getEdu() {
        return edu;
    }

    public String getPosition() {
        return position;
    }

    public String getCompanyfullname() {
        return companyfullname;
    }

    public String getCompanyshortname() {
        return companyshortname;
    }

    public String getCompanysize() {
        return companysize;
    }

    public String getJobattraction() {
        return jobattraction;
    }
}
