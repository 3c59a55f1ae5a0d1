/*
 * Gson fills eleven text fields of the job, its employer and its company from keys of the same
 * names, and the getters hand them out unchanged. Every field is a String, so a key missing from
 * the answer leaves its field null.
 */
package com.app.dingdong.client.bean.gson;

/**
 * The job of an interview with its employer and company, as display texts.
 */
public class DDInterviewDataJob {
    private String employer_logo;
    private String employer_name;
    private String position_name;
    private String position_customized;
    private String job_title;
    /**
     * The *_text fields arrive as finished display text; nothing here maps ids to labels.
     */
    private String salary_text;
    private String company_shortname;
    private String companysize_text;
    private String company_address;
    private String experience_text;
    private String edu_text;

    public String getEmployer_logo() {
        return employer_logo;
    }

    public String getEmployer_name() {
        return employer_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getPosition_customized() {
        return position_customized;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getSalary_text() {
        return salary_text;
    }

    public String getCompany_shortname() {
        return company_shortname;
    }

    public String getCompanysize_text() {
        return companysize_text;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getExperience_text() {
        return experience_text;
    }

    public String getEdu_text() {
        return edu_text;
    }
}
