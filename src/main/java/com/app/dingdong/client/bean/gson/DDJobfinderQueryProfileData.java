/*
 * Gson fills the seeker's profile: eleven string fields taken key by key, plus a list of expected
 * jobs. The balance and both counts arrive as text, and expectjobid is kept apart from the list as
 * its own value.
 */
package com.app.dingdong.client.bean.gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The job seeker's profile: base info, counts, balance, current expected job id and the expected jobs.
 */
public class DDJobfinderQueryProfileData {
    private String logo;
    private String name;
    private String weixin;
    private String sex;
    private String edu;
    private String experience;
    private String status;
    /**
     * moneybalance, interviewNum and interestedjobscount are Strings; parse them before doing any
     * arithmetic.
     */
    private String moneybalance;
    private String interviewNum;
    private String interestedjobscount;
    private String expectjobid;
    /**
     * The initializer keeps this an empty list, not null, when the answer has no "expectedjobs"
     * key.
     */
    private List<DDJobfinderQueryProfileDataExpectedJob> expectedjobs = new ArrayList<DDJobfinderQueryProfileDataExpectedJob>();

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getSex() {
        return sex;
    }

    public String getEdu() {
        return edu;
    }

    public String getExperience() {
        return experience;
    }

    public String getStatus() {
        return status;
    }

    public String getMoneybalance() {
        return moneybalance;
    }

    public String getInterviewNum() {
        return interviewNum;
    }

    public String getInterestedjobscount() {
        return interestedjobscount;
    }

    public String getExpectjobid() {
        return expectjobid;
    }

    public List<DDJobfinderQueryProfileDataExpectedJob> getExpectedjobs() {
        return expectedjobs;
    }
}
