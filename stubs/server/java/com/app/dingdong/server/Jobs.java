/*
 * Backend stand-in: job, discovery/search, collection, complaint and interview routes of the
 * stub server. Jobs belong to an employer (user id); rows are computed from the job and its
 * employer's current profile at each request.
 */
package com.app.dingdong.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.app.dingdong.server.Store.map;
import static com.app.dingdong.server.Store.nz;
import static com.app.dingdong.server.Store.str;

final class Jobs {

    private static final int PAGE_SIZE = 20;

    private Jobs() {
    }

    static void register(final StubServer s) {
        final Store st = s.store();

        // ---- the employer's jobs ----
        s.route("employer_create_job.php", true, r -> {
            Map<String, Object> job = map("id", st.nextId(), "employer_id", String.valueOf(r.user.id),
                    "ishidden", "0", "createdt", Store.now());
            fillJob(st, r, job);
            st.jobs.add(job);
            return map("jobid", String.valueOf(job.get("id")));
        });
        s.route("employer_edit_job.php", true, r -> {
            Map<String, Object> job = ownJob(st, r);
            fillJob(st, r, job);
            return map("jobid", String.valueOf(job.get("id")));
        });
        s.route("employer_delete_job.php", true, r -> {
            st.jobs.remove(ownJob(st, r));
            return "";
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
        s.route("employer_view_myself_job.php", true, r -> jobRow(st, ownJob(st, r)));
        s.route("employer_set_current_job.php", true, r -> {
            r.user.em.put("current_jobid", String.valueOf(ownJob(st, r).get("id")));
            return "";
        });
        s.route("jobfinder_notloggedin_view_job.php", false, r -> jobRow(st, job(st, r.p("job_id"))));
        s.route("jobfinder_loggedin_view_job.php", true, r -> {
            Map<String, Object> j = job(st, r.p("job_id"));
            Map<String, Object> row = jobRow(st, j);
            row.put("isinterested", r.user.interestedJobs.contains((Integer) j.get("id")) ? 1 : 0);
            return row;
        });
        s.route("jobfinder_query_employerjobs.php", true, r -> {
            String emp = idOf(r.need(r.p("emplyoer_id") != null ? "emplyoer_id" : "employer_id", "缺少emplyoer_id"));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> j : st.jobs) {
                if (j.get("employer_id").equals(emp) && "0".equals(j.get("ishidden"))) {
                    out.add(jobRow(st, j));
                }
            }
            return out;
        });

        // ---- discovery and search ----
        s.route("jobfinder_discover_jobs_order.php", true, r -> page(r, jobRows(st, null, null)));
        s.route("jobfinder_discover_jobs_search.php", true,
                r -> page(r, jobRows(st, r.p("keyword"), r.p("level2_id"))));
        s.route("employer_discover_jobfinders_order.php", true, r -> page(r, seekerRows(st, null, null)));
        s.route("employer_discover_jobfinders_search.php", true,
                r -> page(r, seekerRows(st, r.p("keyword"), r.p("level2_id"))));

        // ---- collections ----
        s.route("jobfinder_query_interestedjob.php", true,
                r -> r.user.interestedJobs.contains((Integer) job(st, r.p("job_id")).get("id")) ? 1 : 0);
        s.route("jobfinder_toggle_interestedjob.php", true, r -> {
            Integer id = (Integer) job(st, r.p("job_id")).get("id");
            if (!r.user.interestedJobs.remove(id)) {
                r.user.interestedJobs.add(id);
                return 1;
            }
            return 0;
        });
        s.route("jobfinder_query_interestedjobs_all.php", true, r -> {
            List<Object> out = new ArrayList<Object>();
            for (Integer id : r.user.interestedJobs) {
                Map<String, Object> j = findJob(st, String.valueOf(id));
                if (j != null) {
                    out.add(jobRow(st, j));
                }
            }
            return out;
        });
        s.route("employer_query_interestedjobfinder.php", true,
                r -> r.user.interestedSeekers.contains(seeker(st, r).id) ? 1 : 0);
        s.route("employer_toggle_interestedjobfinder.php", true, r -> {
            Integer id = seeker(st, r).id;
            if (!r.user.interestedSeekers.remove(id)) {
                r.user.interestedSeekers.add(id);
                return 1;
            }
            return 0;
        });
        s.route("employer_query_interestedjobfinders_all.php", true, r -> {
            List<Object> out = new ArrayList<Object>();
            for (Integer id : r.user.interestedSeekers) {
                Store.User u = st.userById(String.valueOf(id));
                if (u != null) {
                    out.add(Accounts.seekerRow(st, u));
                }
            }
            return out;
        });

        // ---- complaints ----
        s.route("employer_complain_about_jobfinder.php", true, r -> {
            Store.User u = seeker(st, r);
            String c = r.need("complaint_id", "请选择举报原因");
            Map<String, Object> rec = map("id", String.valueOf(st.nextId()), "from", String.valueOf(r.user.id),
                    "about", u.jobfinderImId(), "complaint_id", c,
                    "complaint", st.valueOf("complaints_about_jobfinder", c), "dt", Store.now());
            st.complaints.add(rec);
            return map("id", rec.get("id"));
        });
        s.route("jobfinder_complain_about_employer.php", true, r -> {
            Store.User u = st.userById(r.need(r.p("emplyoer_id") != null ? "emplyoer_id" : "employer_id", "缺少emplyoer_id"));
            if (u == null) {
                throw new StubServer.Fail("该BOSS不存在");
            }
            String c = r.need("complaint_id", "请选择举报原因");
            Map<String, Object> rec = map("id", String.valueOf(st.nextId()), "from", String.valueOf(r.user.id),
                    "about", u.employerImId(), "complaint_id", c,
                    "complaint", st.valueOf("complaints_about_employer", c), "dt", Store.now());
            st.complaints.add(rec);
            return map("id", rec.get("id"));
        });

        // ---- interviews ----
        s.route("interview.php?act=prePayRule", true, r -> map("money", r.user.balance.intValue(),
                "min_money", st.ref.get("interview_min_money").getAsInt()));
        s.route("interview.php?act=saveInterview", true, r -> {
            String jobId = r.p("job_id");
            if (jobId != null && !jobId.trim().isEmpty()) {
                job(st, jobId);
            }
            String id = r.p("id");
            Map<String, Object> iv;
            if (id != null && !id.trim().isEmpty()) {
                iv = interview(st, r, id.trim());
            } else {
                String seeker = idOf(r.need("jobfinder_id", "缺少jobfinder_id"));
                String emp = r.s("emplyoer_id", "employer_id");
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
                        "link_mobile", "", "remark", "", "createdt", Store.now());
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
            String emp = r.p("emplyoer_id", "employer_id");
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
            int page = r.i("page", 0);
            int from = Math.min(all.size(), page * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            return map("count", all.size(), "hase_nextpage", to < all.size() ? 1 : 0,
                    "list", new ArrayList<Object>(all.subList(from, to)));
        });
    }

    /** "12_jobfinder" / "12_emplyoer" / "12" -> "12". */
    static String idOf(String v) {
        if (v == null) {
            return "";
        }
        String s = v.trim();
        int us = s.indexOf('_');
        return us >= 0 ? s.substring(0, us) : s;
    }

    static List<Object> page(StubServer.Req r, List<Object> rows) {
        if (r.p("page") == null) {
            return rows;
        }
        int page = r.i("page", 0);
        int from = Math.min(rows.size(), Math.max(0, page) * PAGE_SIZE);
        return new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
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

    static Map<String, Object> ownJob(Store st, StubServer.Req r) {
        Map<String, Object> j = job(st, r.p("job_id", "jobid", "id"));
        if (!j.get("employer_id").equals(String.valueOf(r.user.id))) {
            throw new StubServer.Fail("无权操作该职位");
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

    static void fillJob(Store st, StubServer.Req r, Map<String, Object> job) {
        String cat = r.p("category_id", "level3_id");
        if (cat != null || !job.containsKey("category_id")) {
            if (cat == null || st.category3(cat.trim()) == null) {
                throw new StubServer.Fail("请选择职位类别");
            }
            job.put("category_id", cat.trim());
        }
        String title = r.p("jobtitle", "job_title");
        if (title != null && !title.trim().isEmpty()) {
            job.put("jobtitle", title.trim());
        } else if (!job.containsKey("jobtitle")) {
            job.put("jobtitle", st.category3(str(job.get("category_id"))).get("level3_name"));
        }
        String[][] fields = {{"salary_id", "salary"}, {"experience_id", "experience"}, {"edu_id", "edu"},
                {"city", "city_name"}, {"jobattraction", "attraction"}};
        for (String[] f : fields) {
            String v = r.p(f);
            if (v != null) {
                job.put(f[0], v.trim());
            } else if (!job.containsKey(f[0])) {
                job.put(f[0], "");
            }
        }
    }

    /** A job row (DDWorkPosition keys) from the job and its employer's profile; logo without "logo/". */
    static Map<String, Object> jobRow(Store st, Map<String, Object> j) {
        Store.User e = st.userById(str(j.get("employer_id")));
        Map<String, Object> c = st.category3(str(j.get("category_id")));
        String size = e.em.get("companysize");
        String custom = nz(e.em.get("positioncustomized"));
        String salary = str(j.get("salary_id"));
        String exp = str(j.get("experience_id"));
        String edu = str(j.get("edu_id"));
        return map("jobid", String.valueOf(j.get("id")), "userid", String.valueOf(e.id),
                "employer_id", String.valueOf(e.id), "logo", nz(e.em.get("logo")).replaceFirst("^logo/", ""),
                "employername", nz(e.em.get("name")), "jobtitle", j.get("jobtitle"),
                "category_id", j.get("category_id"), "category_name", c == null ? "" : c.get("level3_name"),
                "level2_id", c == null ? "" : c.get("level2_id"), "level2_name", c == null ? "" : c.get("level2_name"),
                "salary_id", salary, "salary", salary.isEmpty() ? "" : st.valueOf("salaries", salary),
                "experience_id", exp, "experience", exp.isEmpty() ? "" : st.valueOf("experience", exp),
                "edu_id", edu, "edu", edu.isEmpty() ? "" : st.valueOf("education", edu),
                "city", j.get("city"), "jobattraction", j.get("jobattraction"),
                "position", custom.isEmpty() ? nz(e.em.get("positionname")) : custom,
                "companyshortname", nz(e.em.get("companyshortname")), "companyfullname", nz(e.em.get("companyfullname")),
                "companysize", size == null ? "" : st.valueOf("company_sizes", size),
                "companyaddress", nz(e.em.get("companyaddress")),
                "ishidden", j.get("ishidden"), "isverified", "1", "createdt", j.get("createdt"));
    }

    static boolean has(Object field, String kw) {
        return str(field).toLowerCase().contains(kw);
    }

    static List<Object> jobRows(Store st, String keyword, String level2) {
        String kw = keyword == null ? "" : keyword.trim().toLowerCase();
        List<Object> out = new ArrayList<Object>();
        for (int i = st.jobs.size() - 1; i >= 0; i--) {
            Map<String, Object> j = st.jobs.get(i);
            if (!"0".equals(j.get("ishidden"))) {
                continue;
            }
            Map<String, Object> row = jobRow(st, j);
            if (level2 != null && !level2.trim().isEmpty() && !level2.trim().equals(row.get("level2_id"))) {
                continue;
            }
            if (!kw.isEmpty() && !(has(row.get("jobtitle"), kw) || has(row.get("category_name"), kw)
                    || has(row.get("level2_name"), kw) || has(row.get("companyshortname"), kw)
                    || has(row.get("companyfullname"), kw) || has(row.get("city"), kw))) {
                continue;
            }
            out.add(row);
        }
        return out;
    }

    static List<Object> seekerRows(Store st, String keyword, String level2) {
        String kw = keyword == null ? "" : keyword.trim().toLowerCase();
        List<Object> out = new ArrayList<Object>();
        for (Store.User u : st.users.values()) {
            if (!"1".equals(u.jf.get("resume_show"))
                    || (nz(u.jf.get("name")).isEmpty() && u.expectedJobs.isEmpty() && !"0".equals(u.jf.get("current_role")))) {
                continue;
            }
            boolean l2 = level2 == null || level2.trim().isEmpty();
            boolean k = kw.isEmpty() || has(u.jf.get("name"), kw) || has(u.jf.get("mystrengthstext"), kw);
            for (Map<String, Object> ej : u.expectedJobs) {
                l2 = l2 || level2.trim().equals(ej.get("level2_id"));
                Map<String, Object> c = st.category3(str(ej.get("expectjobcategory")));
                k = k || has(ej.get("expectjobcategory_name"), kw) || has(ej.get("expectcity_name"), kw)
                        || (c != null && has(c.get("level2_name"), kw));
            }
            for (Map<String, Object> w : u.workExps) {
                k = k || has(w.get("jobtitle"), kw) || has(w.get("companyname"), kw);
            }
            if (l2 && k) {
                out.add(Accounts.seekerRow(st, u));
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
        Map<String, Object> row = j == null ? null : jobRow(st, j);
        String size = e.em.get("companysize");
        return map("job_id", str(iv.get("job_id")), "employer_logo", nz(e.em.get("logo")),
                "employer_name", nz(e.em.get("name")), "position_name", nz(e.em.get("positionname")),
                "position_customized", nz(e.em.get("positioncustomized")),
                "job_title", row == null ? "" : row.get("jobtitle"), "salary_text", row == null ? "" : row.get("salary"),
                "company_shortname", nz(e.em.get("companyshortname")),
                "companysize_text", size == null ? "" : st.valueOf("company_sizes", size),
                "company_address", nz(e.em.get("companyaddress")),
                "experience_text", row == null ? "" : row.get("experience"), "edu_text", row == null ? "" : row.get("edu"));
    }

    /** A row of getInterviewList. */
    static Map<String, Object> interviewItem(Store st, Map<String, Object> iv) {
        Store.User e = st.userById(str(iv.get("emplyoer_id")));
        Store.User f = st.userById(str(iv.get("jobfinder_id")));
        Map<String, Object> m = map();
        m.putAll(iv);
        Map<String, Object> job = interviewJob(st, iv);
        m.put("job_title", job.get("job_title"));
        m.put("employer_name", job.get("employer_name"));
        m.put("employer_logo", job.get("employer_logo"));
        m.put("company_shortname", job.get("company_shortname"));
        m.put("jobfinder_name", nz(f.jf.get("name")));
        m.put("jobfinder_logo", nz(f.jf.get("logo")));
        m.put("state_text", stateText(str(iv.get("state"))));
        return m;
    }

    static String stateText(String state) {
        switch (state) {
            case "1":
                return "已邀请";
            case "2":
                return "已接受";
            case "3":
                return "视频面试";
            case "4":
                return "已取消";
            default:
                return "";
        }
    }
}
