package com.app.dingdong.client.bean.gson;

import java.io.Serializable;

/**
 * One interview of interview.php?act=getInterviewList (data.list[i], Gson), passed as extra "bean"
 * to InterviewDetailActivity. A row shows the job, the other side's name, type and time.
 */
public class DDInterviewListItem implements Serializable {
    private String id;
    private String job_title;
    private String employer_name;
    private String jobfinder_name;
    private String type;
    private String state;
    private String interviewdt;

    public String getId() {
        return id;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getEmployer_name() {
        return employer_name;
    }

    public String getJobfinder_name() {
        return jobfinder_name;
    }

    /** "1" on site, "2" online. */
    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getInterviewdt() {
        return interviewdt;
    }
}
