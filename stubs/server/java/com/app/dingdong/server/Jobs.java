/*
 * Backend stand-in: job, discovery/search, collection, complaint and interview routes of the
 * stub server. Jobs belong to an employer (user id); rows are computed from the job and its
 * employer's current profile at each request.
 */
package com.app.dingdong.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.app.dingdong.server.Store.idOf;
import static com.app.dingdong.server.Store.map;
import static com.app.dingdong.server.Store.nz;
import static com.app.dingdong.server.Store.str;

final class Jobs {

    private Jobs() {
    }

    static void register(final StubServer s) {
        final Store st = s.store();

        // ---- the employer's jobs ----
        s.route("employer_create_job.php", true, r -> {
            Map<String, Object> c = st.category3(r.s("level3_id", "category_id"));
            if (c == null) {
                throw new StubServer.Fail("请选择职位类别");
            }
            Map<String, Object> job = map("id", st.nextId(), "employer_id", String.valueOf(r.user.id),
                    "category_id", c.get("level3_id"),
                    "jobtitle", r.s("jobtitle").isEmpty() ? c.get("level3_name") : r.s("jobtitle"));
            for (String f : new String[]{"salary", "experience", "edu", "city", "jobattraction"}) {
                job.put(f, r.s(f));
            }
            st.jobs.add(job);
            return map("jobid", String.valueOf(job.get("id")));
        });
        s.route("employer_view_myself_all_jobs.php", true, r -> {
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> j : st.jobs) {
                if (j.get("employer_id").equals(String.valueOf(r.user.id))) {
                    out.add(jobRow(st, j));
                }
            }
            return out;
        });
        s.route("jobfinder_notloggedin_view_job.php", false, r -> jobRow(st, job(st, r.p("job_id"))));

        // ---- discovery and search ----
        s.route("jobfinder_discover_jobs_order.php", true, r -> jobRows(st, ""));
        s.route("jobfinder_discover_jobs_search.php", true, r -> jobRows(st, r.s("keyword").toLowerCase()));
        s.route("employer_discover_jobfinders_order.php", true, r -> seekerRows(st, ""));
        s.route("employer_discover_jobfinders_search.php", true, r -> seekerRows(st, r.s("keyword").toLowerCase()));

        // ---- collections ----
        s.route("jobfinder_toggle_interestedjob.php", true,
                r -> toggle(r.user.interestedJobs, (Integer) job(st, r.p("job_id")).get("id")));
        s.route("jobfinder_query_interestedjobs_all.php", true, r -> {
            List<Object> out = new ArrayList<Object>();
            for (Integer id : r.user.interestedJobs) {
                out.add(jobRow(st, findJob(st, String.valueOf(id))));
            }
            return out;
        });
        s.route("employer_query_interestedjobfinder.php", true,
                r -> r.user.interestedSeekers.contains(seeker(st, r).id) ? 1 : 0);
        s.route("employer_toggle_interestedjobfinder.php", true, r -> toggle(r.user.interestedSeekers, seeker(st, r).id));
        s.route("employer_query_interestedjobfinders_all.php", true, r -> {
            List<Object> out = new ArrayList<Object>();
            for (Integer id : r.user.interestedSeekers) {
                out.add(Accounts.resume(st, st.userById(String.valueOf(id))));
            }
            return out;
        });

        // ---- complaints (kept in Store.complaints) ----
        s.route("employer_complain_about_jobfinder.php", true, r -> {
            Store.User u = seeker(st, r);
            String c = r.need("complaint_id", "请选择举报原因");
            st.complaints.add(map("about", u.imId(false), "complaint", st.valueOf("complaints_about_jobfinder", c)));
            return "";
        });

        // ---- interviews ----
        s.route("interview.php?act=prePayRule", true, r -> map("money", r.user.balance.intValue(),
                "min_money", st.ref.get("interview_min_money").getAsInt()));
        s.route("interview.php?act=saveInterview", true, r -> {
            String jobId = r.s("job_id");
            if (!jobId.isEmpty()) {
                job(st, jobId);
            }
            String id = r.s("id");
            Map<String, Object> iv;
            if (!id.isEmpty()) {
                iv = interview(st, r, id);
            } else {
                String seeker = idOf(r.need("jobfinder_id", "缺少jobfinder_id"));
                String emp = r.s("emplyoer_id");
                if (!emp.matches("\\d*")) {
                    throw new StubServer.Fail("emplyoer_id有误");
                }
                if (emp.isEmpty()) {
                    emp = String.valueOf(r.user.id);
                }
                if (st.userById(seeker) == null || st.userById(emp) == null) {
                    throw new StubServer.Fail("用户不存在");
                }
                if (!seeker.equals(String.valueOf(r.user.id)) && !emp.equals(String.valueOf(r.user.id))) {
                    throw new StubServer.Fail("无权操作");
                }
                iv = map("id", String.valueOf(st.nextId()), "jobfinder_id", seeker, "emplyoer_id", emp,
                        "job_id", "", "type", "1", "state", "1", "interviewdt", "", "address", "",
                        "link_mobile", "", "remark", "");
                st.interviews.add(0, iv);
            }
            for (String k : new String[]{"job_id", "type", "state", "interviewdt", "address", "link_mobile", "remark"}) {
                String v = r.p(k);
                if (v != null) {
                    iv.put(k, v.trim());
                }
            }
            return map("id", iv.get("id"));
        });
        s.route("interview.php?act=getInterview", true, r -> {
            Map<String, Object> iv = interview(st, r, r.need("id", "缺少id"));
            return map("interview", iv, "job", interviewJob(st, iv));
        });
        s.route("interview.php?act=getInterviewList", true, r -> {
            String seeker = r.p("jobfinder_id");
            String emp = r.p("emplyoer_id");
            String me = String.valueOf(r.user.id);
            List<Object> all = new ArrayList<Object>();
            for (Map<String, Object> iv : st.interviews) {
                boolean mine = seeker != null ? iv.get("jobfinder_id").equals(idOf(seeker))
                        : emp != null ? iv.get("emplyoer_id").equals(idOf(emp))
                        : iv.get("jobfinder_id").equals(me) || iv.get("emplyoer_id").equals(me);
                if (mine) {
                    all.add(interviewItem(st, iv));
                }
            }
            return Money.paged(r, all);
        });
    }

    /** Adds id to the set (answers 1) or takes it out (answers 0). */
    static int toggle(Set<Integer> set, Integer id) {
        if (set.remove(id)) {
            return 0;
        }
        set.add(id);
        return 1;
    }

    static Map<String, Object> findJob(Store st, String id) {
        for (Map<String, Object> j : st.jobs) {
            if (String.valueOf(j.get("id")).equals(id == null ? "" : id.trim())) {
                return j;
            }
        }
        return null;
    }

    static Map<String, Object> job(Store st, String id) {
        Map<String, Object> j = findJob(st, id);
        if (j == null) {
            throw new StubServer.Fail("职位不存在");
        }
        return j;
    }

    static Store.User seeker(Store st, StubServer.Req r) {
        Store.User u = st.userById(r.need("jobfinder_id", "缺少jobfinder_id"));
        if (u == null) {
            throw new StubServer.Fail("该牛人不存在");
        }
        return u;
    }

    /** A job row (DDWorkPosition / DDBossSendJob keys) from the job and its employer's profile; logo without "logo/". */
    static Map<String, Object> jobRow(Store st, Map<String, Object> j) {
        Store.User e = st.userById(str(j.get("employer_id")));
        String custom = nz(e.em.get("positioncustomized"));
        return map("jobid", String.valueOf(j.get("id")), "userid", String.valueOf(e.id),
                "logo", nz(e.em.get("logo")).replaceFirst("^logo/", ""),
                "employername", nz(e.em.get("name")), "jobtitle", j.get("jobtitle"),
                "salary", st.valueOf("salaries", str(j.get("salary"))),
                "experience", st.valueOf("experience", str(j.get("experience"))),
                "edu", st.valueOf("education", str(j.get("edu"))),
                "city", j.get("city"), "jobattraction", j.get("jobattraction"),
                "position", custom.isEmpty() ? nz(e.em.get("positionname")) : custom,
                "companyshortname", nz(e.em.get("companyshortname")), "companyfullname", nz(e.em.get("companyfullname")),
                "companysize", Accounts.shown(st, "company_sizes", e.em.get("companysize")),
                "ishidden", "0", "isverified", "1");
    }

    static boolean has(Object field, String kw) {
        return str(field).toLowerCase().contains(kw);
    }

    /** All job rows, newest first; kw (lower case, "" = all) must occur in the title, category or company. */
    static List<Object> jobRows(Store st, String kw) {
        List<Object> out = new ArrayList<Object>();
        for (int i = st.jobs.size() - 1; i >= 0; i--) {
            Map<String, Object> j = st.jobs.get(i);
            Map<String, Object> row = jobRow(st, j);
            Map<String, Object> c = st.category3(str(j.get("category_id")));
            if (has(row.get("jobtitle"), kw) || has(c.get("level3_name"), kw) || has(c.get("level2_name"), kw)
                    || has(row.get("companyshortname"), kw) || has(row.get("companyfullname"), kw)
                    || has(row.get("city"), kw)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The shown seekers' rows; kw (lower case, "" = all) must occur in the name, strengths, expected jobs or work. */
    static List<Object> seekerRows(Store st, String kw) {
        List<Object> out = new ArrayList<Object>();
        for (Store.User u : st.users.values()) {
            if (!"1".equals(u.jf.get("resume_show"))
                    || (nz(u.jf.get("name")).isEmpty() && u.expectedJobs.isEmpty() && !"0".equals(u.jf.get("current_role")))) {
                continue;
            }
            boolean k = has(u.jf.get("name"), kw) || has(u.jf.get("mystrengthstext"), kw);
            for (Map<String, Object> ej : u.expectedJobs) {
                k = k || has(ej.get("expectjobcategory_name"), kw) || has(ej.get("expectcity_name"), kw)
                        || has(ej.get("level2_name"), kw);
            }
            for (Map<String, Object> w : u.workExps) {
                k = k || has(w.get("jobtitle"), kw) || has(w.get("companyname"), kw);
            }
            if (k) {
                out.add(Accounts.resume(st, u));
            }
        }
        return out;
    }

    static Map<String, Object> interview(Store st, StubServer.Req r, String id) {
        Map<String, Object> iv = Accounts.find(st.interviews, "id", id, "面试不存在");
        String me = String.valueOf(r.user.id);
        if (!iv.get("jobfinder_id").equals(me) && !iv.get("emplyoer_id").equals(me)) {
            throw new StubServer.Fail("无权查看该面试");
        }
        return iv;
    }

    /** The job part of getInterview (DDInterviewDataJob keys). */
    static Map<String, Object> interviewJob(Store st, Map<String, Object> iv) {
        Store.User e = st.userById(str(iv.get("emplyoer_id")));
        Map<String, Object> j = findJob(st, str(iv.get("job_id")));
        Map<String, Object> row = j == null ? map() : jobRow(st, j);
        return map("employer_logo", nz(e.em.get("logo")),
                "employer_name", nz(e.em.get("name")), "position_name", nz(e.em.get("positionname")),
                "position_customized", nz(e.em.get("positioncustomized")),
                "job_title", nz((String) row.get("jobtitle")), "salary_text", nz((String) row.get("salary")),
                "company_shortname", nz(e.em.get("companyshortname")),
                "companysize_text", Accounts.shown(st, "company_sizes", e.em.get("companysize")),
                "company_address", nz(e.em.get("companyaddress")),
                "experience_text", nz((String) row.get("experience")), "edu_text", nz((String) row.get("edu")));
    }

    /** A row of getInterviewList (DDInterviewListItem keys). */
    static Map<String, Object> interviewItem(Store st, Map<String, Object> iv) {
        Map<String, Object> m = map("job_title", interviewJob(st, iv).get("job_title"),
                "employer_name", nz(st.userById(str(iv.get("emplyoer_id"))).em.get("name")),
                "jobfinder_name", nz(st.userById(str(iv.get("jobfinder_id"))).jf.get("name")));
        m.putAll(iv);
        return m;
    }
}
