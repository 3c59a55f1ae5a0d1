/*
 * Builds a resume from one JSON object: plain text fields first, then two string lists, the
 * highlight pairs, four voice entries, and the work and education lists, each built through its
 * own bean. Two static helpers turn an absent array or object into an empty list or a silent
 * voice, so callers can read every list and voice without null checks. Getters return the live
 * objects, so changes made by a caller stay in this instance.
 */
package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A job seeker's resume ("data" of jobfinder_view_myself_resume.php / employer_loggedin_view_resume.php).
 * Lists are never null (empty when absent) and the four voices are never null (set status 0 when absent).
 */
public class DDTouristWjlInfo {
    private String logo;
    private String name;
    private String sex;
    private String experience;
    private String edu;
    private String status;
    private String expectjobcategory;
    private String expectcity;
    private String expectsalary;
    private String mystrengthstext;
    private String resumehits;
    private String resumeinterestedcount;
    private String resumeh5hits;
    private String shareh5;
    /**
     * These two plain string lists are assigned from strings() in the constructor rather than
     * created at declaration.
     */
    private List<String> expectjobindustries;
    private List<String> highlights;
    /**
     * Created empty at declaration, and the constructor appends to it, as it does to the work and
     * education lists below.
     */
    private ArrayList<DDVaule> listHighlights = new ArrayList<DDVaule>();
    /**
     * Each of the four voices comes from its own key and is filled through voice().
     */
    private DDTwesumeVoiceBean strengthsVoice;
    private DDTwesumeVoiceBean advantageVoice;
    private DDTwesumeVoiceBean workVoice;
    private DDTwesumeVoiceBean eduVoice;
    private ArrayList<DDWorkexperienceWJL> workexperienceArray = new ArrayList<DDWorkexperienceWJL>();
    private ArrayList<DDEduexperience> eduexperienceArray = new ArrayList<DDEduexperience>();

    public DDTouristWjlInfo(BaseJSONObject json) {
        this.logo = json.optString("logo");
        this.name = json.optString("name");
        this.sex = json.optString("sex");
        this.experience = json.optString("experience");
        this.edu = json.optString("edu");
        this.status = json.optString("status");
        // expectjobcategory is one string here, while the industries are a list read from their
        // own key.
        this.expectjobcategory = json.optString("expectjobcategory");
        this.expectcity = json.optString("expectcity");
        this.expectsalary = json.optString("expectsalary");
        this.mystrengthstext = json.optString("mystrengthstext");
        this.resumehits = json.optString("resumehits");
        this.resumeinterestedcount = json.optString("resumeinterestedcount");
        this.resumeh5hits = json.optString("resumeh5hits");
        // shareh5 and the hit counts are read as text, like every scalar here, and none is parsed
        // to a number.
        this.shareh5 = json.optString("shareh5");
        this.expectjobindustries = strings(json.optBaseJSONArray("expectjobindustries"));
        // highlights and listhighlights are two separate keys read independently; nothing here
        // checks that they hold the same tags.
        this.highlights = strings(json.optBaseJSONArray("highlights"));
        listHighlights.addAll(DDVaule.list(json.optBaseJSONArray("listhighlights")));
        this.strengthsVoice = voice(json.optBaseJSONObject("strengthsvoice"));
        this.advantageVoice = voice(json.optBaseJSONObject("advantagevoice"));
        this.workVoice = voice(json.optBaseJSONObject("workvoice"));
        this.eduVoice = voice(json.optBaseJSONObject("eduvoice"));
        // The array variable is reused for the education list. Each loop runs only when its key
        // gave an array, and it keeps the JSON order.
        BaseJSONArray array = json.optBaseJSONArray("workexperiencearray");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                workexperienceArray.add(new DDWorkexperienceWJL(array.getJSONObject(i)));
            }
        }
        array = json.optBaseJSONArray("eduexperiencearray");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                eduexperienceArray.add(new DDEduexperience(array.getJSONObject(i)));
            }
        }
    }

    /**
     * Reads each element as text by index with optString, in order; a null array gives a new empty
     * list, never null.
     */
    private static List<String> strings(BaseJSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Picks the no-arg bean, whose set status stays 0, when the object is absent, and otherwise
     * parses the object.
     */
    private static DDTwesumeVoiceBean voice(BaseJSONObject json) {
        return json == null ? new DDTwesumeVoiceBean() : new DDTwesumeVoiceBean(json);
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getExperience() {
        return experience;
    }

    public String getEdu() {
        return edu;
    }

    public String getStatus() {
        return status;
    }

    public String getExpectjobcategory() {
        return expectjobcategory;
    }

    public String getExpectcity() {
        return expectcity;
    }

    public String getExpectsalary() {
        return expectsalary;
    }

    public String getMystrengthstext() {
        return mystrengthstext;
    }

    public String getResumehits() {
        return resumehits;
    }

    public String getResumeinterestedcount() {
        return resumeinterestedcount;
    }

    public String getResumeh5hits() {
        return resumeh5hits;
    }

    public String getShareh5() {
        return shareh5;
    }

    /** Industry names of the expected job. */
    public List<String> getExpectjobindustries() {
        return expectjobindustries;
    }

    /** Highlight tag names, for display. */
    public List<String> getHighlights() {
        return highlights;
    }

    /** The same highlight tags as id/value pairs, for the highlight editor. */
    public ArrayList<DDVaule> getListHighlights() {
        return listHighlights;
    }

    public DDTwesumeVoiceBean getStrengthsVoice() {
        return strengthsVoice;
    }

    public DDTwesumeVoiceBean getAdvantageVoice() {
        return advantageVoice;
    }

    public DDTwesumeVoiceBean getWorkVoice() {
        return workVoice;
    }

    public DDTwesumeVoiceBean getEduVoice() {
        return eduVoice;
    }

    /**
     * Returns the live list, not a copy, as the other list getters do.
     */
    public ArrayList<DDWorkexperienceWJL> getWorkexperienceArray() {
        return workexperienceArray;
    }

    public ArrayList<DDEduexperience> getEduexperienceArray() {
        return eduexperienceArray;
    }
}
