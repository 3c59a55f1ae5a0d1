/*
 * Holds one work experience of a resume: thirteen text fields copied key by key from one JSON
 * object, plus a list of skill tags built through DDVaule.list(). getJobstrenthsStr() derives the
 * plain tag names from that list, in the same order.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One work experience of a resume (element of "workexperiencearray"). Dates are "yyyy-MM..." text;
 * "jobstrenths" is an array of {"id","value"} skill tags.
 */
public class DDWorkexperienceWJL implements Serializable {
    private String workexperienceid;
    private String startdate;
    private String enddate;
    private String companyname;
    private String industryname;
    private String industryid;
    private String jobtitle;
    private String department;
    private String jobdesc;
    private String categorylevel2id;
    private String categorylevel3id;
    private String categorylevel3name;
    private String jobstrenthscount;
    /**
     * Starts as an empty list so both constructors leave it non-null; the no-argument constructor
     * leaves every string field null and this list empty.
     */
    private ArrayList<DDVaule> jobstrenths = new ArrayList<DDVaule>();

    public DDWorkexperienceWJL() {
    }

    public DDWorkexperienceWJL(BaseJSONObject json) {
        this.workexperienceid = json.optString("workexperienceid");
        this.startdate = json.optString("startdate");
        this.enddate = json.optString("enddate");
        this.companyname = json.optString("companyname");
        this.industryname = json.optString("industryname");
        this.industryid = json.optString("industryid");
        this.jobtitle = json.optString("jobtitle");
        this.department = json.optString("department");
        this.jobdesc = json.optString("jobdesc");
        this.categorylevel2id = json.optString("categorylevel2id");
        this.categorylevel3id = json.optString("categorylevel3id");
        this.categorylevel3name = json.optString("categorylevel3name");
        // This is the server's own text and is never checked against the size of jobstrenths.
        this.jobstrenthscount = json.optString("jobstrenthscount");
        // DDVaule.list() gives an empty list for a null array, so an experience without a tag
        // array ends with zero tags, not a null list.
        jobstrenths.addAll(DDVaule.list(json.optBaseJSONArray("jobstrenths")));
    }

    public String getWorkexperienceid() {
        return workexperienceid;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getIndustryname() {
        return industryname;
    }

    public String getIndustryid() {
        return industryid;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobdesc() {
        return jobdesc;
    }

    public String getCategorylevel2id() {
        return categorylevel2id;
    }

    public String getCategorylevel3id() {
        return categorylevel3id;
    }

    public String getCategorylevel3name() {
        return categorylevel3name;
    }

    public String getJobstrenthscount() {
        return jobstrenthscount;
    }

    /**
     * Returns the field itself, not a copy, so adding to or removing from the result changes this
     * experience and what getJobstrenthsStr() yields.
     */
    public List<DDVaule> getJobstrenths() {
        return jobstrenths;
    }

    /** The tag names of getJobstrenths(). */
    public List<String> getJobstrenthsStr() {
        // Builds a fresh list on each call, e.g. tags {"3","Java"} and {"7","SQL"} give
        // ["Java","SQL"]; changing that result leaves the tags untouched.
        List<String> names = new ArrayList<String>();
        for (DDVaule tag : jobstrenths) {
            names.add(tag.getValue());
        }
        return names;
    }
}
