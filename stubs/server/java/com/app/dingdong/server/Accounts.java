/*
 * Backend stand-in: account, profile, resume and reference-list routes of the stub server
 * (register / login / quick login / reset, IM tokens, job seeker and employer profiles and their
 * set_* and upload routes, work/edu experiences, expected jobs, the query_* lists).
 */
package com.app.dingdong.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.app.dingdong.server.Store.map;
import static com.app.dingdong.server.Store.nz;
import static com.app.dingdong.server.Store.str;

final class Accounts {

    private Accounts() {
    }

    static void register(final StubServer s) {
        final Store st = s.store();

        // ---- accounts ----
        s.route("getverifycode.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String code = st.newCode(mobile);
            System.out.println("verify code for " + mobile + ": " + code);
            return "";
        });
        s.route("register.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String password = r.need("password", "请输入密码");
            if (st.users.containsKey(mobile)) {
                throw new StubServer.Fail("该手机号已注册");
            }
            st.useCode(mobile, r.p("code"));
            return st.createUser(mobile, password).hash;
        });
        s.route("login.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String enc = r.need("password", "请输入密码");
            Store.User u = st.users.get(mobile);
            if (u == null) {
                throw new StubServer.Fail("用户不存在");
            }
            if (!u.password.equals(loginPassword(mobile, enc, false))
                    && !u.password.equals(loginPassword(mobile, enc, true))) {
                throw new StubServer.Fail("密码错误");
            }
            return u.hash;
        });
        s.route("login_express.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            Store.User u = st.users.get(mobile);
            if (u == null) {
                throw new StubServer.Fail("用户不存在");
            }
            st.useCode(mobile, r.p("code"));
            return u.hash;
        });
        s.route("resetpassword.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String password = r.need("password", "请输入新密码");
            Store.User u = st.users.get(mobile);
            if (u == null) {
                throw new StubServer.Fail("用户不存在");
            }
            st.useCode(mobile, r.p("code"));
            st.setPassword(u, password);
            return u.hash;
        });
        s.route("jobfinder_query_rongcloud_token.php", true, r -> map("name", nz(r.user.jf.get("name")),
                "logo", nz(r.user.jf.get("logo")), "weixin", nz(r.user.jf.get("weixin")),
                "token", "imtoken:" + r.user.jobfinderImId()));
        s.route("employer_query_rongcloud_token.php", true, r -> map("name", nz(r.user.em.get("name")),
                "logo", nz(r.user.em.get("logo")), "weixin", nz(r.user.em.get("weixin")),
                "token", "imtoken:" + r.user.employerImId()));
        s.route("user_set_current_role.php", true, r -> {
            r.user.jf.put("current_role", r.s("role", "version"));
            return "";
        });
        s.route("jobfinder_set_getui_clientid.php", true, r -> {
            r.user.jf.put("clientid", r.s("clientid", "cid"));
            return "";
        });
        s.route("employer_set_getui_clientid.php", true, r -> {
            r.user.em.put("clientid", r.s("clientid", "cid"));
            return "";
        });
        s.route("jobfinder_set_getui_logout.php", true, r -> {
            r.user.jf.remove("clientid");
            return "";
        });
        s.route("employer_set_getui_logout.php", true, r -> {
            r.user.em.remove("clientid");
            return "";
        });
        s.route("query_latest_version.php", false, r -> map("version", st.latestVersion, "url", r.baseUrl + "app.apk"));
        s.route("user_query_profile_by_rongcloud_userid.php", true, r -> {
            String id = r.need("userid", "缺少userid");
            Store.User u = st.userById(id);
            if (u == null) {
                throw new StubServer.Fail("用户不存在");
            }
            Map<String, String> side = id.endsWith("_jobfinder") ? u.jf : u.em;
            return map("userid", id, "name", nz(side.get("name")), "logo", nz(side.get("logo")));
        });

        // ---- reference lists ----
        listRoute(s, "query_industries.php", "industries");
        listRoute(s, "query_companysize.php", "company_sizes");
        listRoute(s, "query_companysize_for_filter.php", "company_sizes");
        listRoute(s, "query_employer_positions.php", "employer_positions");
        listRoute(s, "query_employer_financings.php", "employer_financings");
        listRoute(s, "query_employer_teamhighlight_tags.php", "team_highlight_tags");
        listRoute(s, "query_jobfinder_highlight_tags.php", "jobfinder_highlight_tags");
        listRoute(s, "query_salary.php", "salaries");
        listRoute(s, "query_salary_for_filter.php", "salaries");
        listRoute(s, "query_experience.php", "experience");
        listRoute(s, "query_experience_for_edit.php", "experience");
        listRoute(s, "query_edu.php", "education");
        listRoute(s, "query_edu_for_edit.php", "education");
        listRoute(s, "query_edu_for_filter.php", "education");
        listRoute(s, "query_jobfinder_status.php", "jobfinder_status");
        listRoute(s, "query_complaints_about_jobfinder.php", "complaints_about_jobfinder");
        listRoute(s, "query_complaints_about_employer.php", "complaints_about_employer");
        listRoute(s, "query_job_categories.php", "job_categories");
        s.route("query_ddplus.php", false, r -> {
            JsonArray out = st.list("ddplus").deepCopy();
            for (JsonElement e : out) {
                String url = e.getAsJsonObject().get("url").getAsString();
                e.getAsJsonObject().addProperty("url", url.isEmpty() ? "" : r.baseUrl + url);
            }
            return out;
        });
        s.route("query_jobstrenghs_requirments_tags_for_level2jobcategory.php", false, r -> {
            JsonElement tags = st.ref.getAsJsonObject("skill_tags").get(r.need("level2_id", "缺少level2_id"));
            return tags == null ? new JsonArray() : tags;
        });

        // ---- job seeker profile / resume ----
        s.route("jobfinder_query_profile.php", true, r -> jobfinderProfile(st, r.user));
        s.route("jobfinder_view_myself_resume.php", true, r -> resume(st, r.user));
        s.route("employer_loggedin_view_resume.php", true, r -> {
            Store.User u = st.userById(r.need("jobfinder_id", "缺少jobfinder_id"));
            if (u == null) {
                throw new StubServer.Fail("该牛人不存在");
            }
            u.jf.put("resumehits", String.valueOf(Integer.parseInt(u.jf.get("resumehits")) + 1));
            return resume(st, u);
        });
        s.route("jobfinder_upload_logo.php", true, r -> {
            String logo = st.saveFile(r.user, r.file("file"));
            r.user.jf.put("logo", logo);
            return logo;
        });
        setter(s, "jobfinder_set_name.php", false, "name", "name");
        setter(s, "jobfinder_set_sex.php", false, "sex", "sex");
        setter(s, "jobfinder_set_exp.php", false, "experience", "experience", "exp", "experience_id");
        setter(s, "jobfinder_set_weixin.php", false, "weixin", "weixin");
        setter(s, "jobfinder_set_status.php", false, "status", "status");
        setter(s, "jobfinder_set_mystrengths_text.php", false, "mystrengthstext", "mystrengthstext", "text");
        setter(s, "jobfinder_set_resume_audio_or_text.php", false, "is_audio", "is_audio");
        s.route("jobfinder_set_highlight_tags.php", true, r -> {
            r.user.highlightIds.clear();
            r.user.highlightIds.addAll(Store.ids(r.p("tags", "highlight_tags", "highlights", "ids", "content", "value")));
            return st.values("jobfinder_highlight_tags", r.user.highlightIds);
        });
        s.route("jobfinder.php?act=resumeShowStateSave", true, r -> {
            r.user.jf.put("resume_show", "1".equals(r.s("resume_show")) ? "1" : "0");
            return map("resume_show", Integer.parseInt(r.user.jf.get("resume_show")));
        });
        s.route("jobfinder.php?act=resumeShowState", true,
                r -> map("resume_show", Integer.parseInt(r.user.jf.get("resume_show"))));

        // expected jobs
        s.route("jobfinder_create_expectedjob.php", true, r -> {
            Map<String, Object> ej = map("expectjobid", String.valueOf(st.nextId()));
            fillExpectedJob(st, r, ej);
            r.user.expectedJobs.add(ej);
            if (r.user.jf.get("expectjobid") == null) {
                r.user.jf.put("expectjobid", str(ej.get("expectjobid")));
            }
            return map("expectjobid", ej.get("expectjobid"));
        });
        s.route("jobfinder_edit_expectedjob.php", true, r -> {
            Map<String, Object> ej = find(r.user.expectedJobs, "expectjobid", r.needAny("缺少expectjob_id", "expectjob_id", "expectjobid"), "意向职位不存在");
            fillExpectedJob(st, r, ej);
            return map("expectjobid", ej.get("expectjobid"));
        });
        s.route("jobfinder_delete_expectedjob.php", true, r -> {
            String id = r.needAny("缺少expectjob_id", "expectjob_id", "expectjobid");
            r.user.expectedJobs.remove(find(r.user.expectedJobs, "expectjobid", id, "意向职位不存在"));
            if (id.equals(r.user.jf.get("expectjobid"))) {
                r.user.jf.remove("expectjobid");
                if (!r.user.expectedJobs.isEmpty()) {
                    r.user.jf.put("expectjobid", str(r.user.expectedJobs.get(0).get("expectjobid")));
                }
            }
            return "";
        });
        s.route("jobfinder_set_current_expectedjob.php", true, r -> {
            String id = r.needAny("缺少expectjob_id", "expectjob_id", "expectjobid");
            find(r.user.expectedJobs, "expectjobid", id, "意向职位不存在");
            r.user.jf.put("expectjobid", id);
            return "";
        });

        // work experiences
        s.route("jobfinder_create_workexperience.php", true, r -> {
            Map<String, Object> w = map("workexperienceid", String.valueOf(st.nextId()));
            fillWorkExp(st, r, w);
            r.user.workExps.add(w);
            return map("workexperienceid", w.get("workexperienceid"));
        });
        s.route("jobfinder_edit_workexperience.php", true, r -> {
            Map<String, Object> w = find(r.user.workExps, "workexperienceid",
                    r.needAny("缺少workexperience_id", "workexperience_id", "workexperienceid"), "工作经历不存在");
            fillWorkExp(st, r, w);
            return map("workexperienceid", w.get("workexperienceid"));
        });
        s.route("jobfinder_delete_workexperience.php", true, r -> {
            r.user.workExps.remove(find(r.user.workExps, "workexperienceid",
                    r.needAny("缺少workexperience_id", "workexperience_id", "workexperienceid"), "工作经历不存在"));
            return "";
        });

        // education experiences
        s.route("jobfinder_create_eduexperience.php", true, r -> {
            Map<String, Object> e = map("eduexperienceid", String.valueOf(st.nextId()));
            fillEduExp(st, r, e);
            r.user.eduExps.add(e);
            return map("eduexperienceid", e.get("eduexperienceid"));
        });
        s.route("jobfinder_edit_eduexperience.php", true, r -> {
            Map<String, Object> e = find(r.user.eduExps, "eduexperienceid",
                    r.needAny("缺少eduexperience_id", "eduexperience_id", "eduexperienceid"), "教育经历不存在");
            fillEduExp(st, r, e);
            return map("eduexperienceid", e.get("eduexperienceid"));
        });
        s.route("jobfinder_delete_eduexperience.php", true, r -> {
            r.user.eduExps.remove(find(r.user.eduExps, "eduexperienceid",
                    r.needAny("缺少eduexperience_id", "eduexperience_id", "eduexperienceid"), "教育经历不存在"));
            return "";
        });

        // ---- employer profile / company ----
        s.route("employer_query_profile.php", true, r -> employerProfile(st, r.user));
        s.route("employer_query_companyinfo.php", true, r -> companyInfo(r.user));
        s.route("employer_upload_logo.php", true, r -> {
            String logo = st.saveFile(r.user, r.file("file"));
            r.user.em.put("logo", logo);
            return logo;
        });
        s.route("employer_upload_company_show.php", true, r -> {
            String logo = st.saveFile(r.user, r.file("file"));
            r.user.companyShow.add(logo);
            return logo;
        });
        s.route("employer_delete_companyshow.php", true, r -> {
            String id = r.needAny("缺少id", "id", "companyshow_id", "path");
            for (String path : r.user.companyShow) {
                if (path.equals(id) || path.equals("logo/" + id)) {
                    r.user.companyShow.remove(path);
                    return "";
                }
            }
            throw new StubServer.Fail("图片不存在");
        });
        setter(s, "employer_set_name.php", true, "name", "name");
        setter(s, "employer_set_weixin.php", true, "weixin", "weixin");
        setter(s, "employer_set_email.php", true, "email", "email");
        setter(s, "employer_set_team_intro.php", true, "teamintro", "team_intro", "teamintro");
        setter(s, "employer_set_company_shortname.php", true, "companyshortname", "company_shortname", "companyshortname", "shortname");
        setter(s, "employer_set_company_fullname.php", true, "companyfullname", "company_fullname", "companyfullname", "fullname");
        setter(s, "employer_set_company_website.php", true, "companywebsite", "company_website", "companywebsite", "website");
        setter(s, "employer_set_company_address.php", true, "companyaddress", "company_address", "companyaddress", "address");
        setter(s, "employer_set_company_industry.php", true, "industry", "industry_id", "industry");
        setter(s, "employer_set_company_size.php", true, "companysize", "size_id", "companysize");
        setter(s, "employer_set_company_financing.php", true, "companyfinancing", "financing_id", "financing");
        s.route("employer_set_position.php", true, r -> {
            r.user.em.put("positionname", st.valueOf("employer_positions", r.s("position_id", "position", "content", "value")));
            r.user.em.remove("positioncustomized");
            return "";
        });
        s.route("employer_set_position_customized.php", true, r -> {
            r.user.em.put("positioncustomized", r.s("position_customized", "positioncustomized", "positionCustomized", "content", "value"));
            return "";
        });
        s.route("employer_set_teamhighlight_tags.php", true, r -> {
            r.user.teamHighlightIds.clear();
            r.user.teamHighlightIds.addAll(Store.ids(r.p("tags", "teamhighlight_tags", "teamhighlights", "ids", "content", "value")));
            return st.values("team_highlight_tags", r.user.teamHighlightIds);
        });
    }

    /** Reverses login.php's password: Base64 of md5hex("egg"+mobile) xor password (shorter one over the start). */
    static String loginPassword(String mobile, String enc, boolean upperMd5) {
        byte[] r;
        try {
            r = Base64.getMimeDecoder().decode(enc.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        String md5 = Store.md5("egg" + mobile);
        byte[] k = (upperMd5 ? md5.toUpperCase() : md5).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[r.length];
        for (int i = 0; i < r.length; i++) {
            out[i] = i < k.length ? (byte) (r[i] ^ k[i]) : r[i];
        }
        int len = out.length;
        if (r.length <= k.length) {
            while (len > 0 && out[len - 1] == 0) {
                len--;
            }
        }
        return new String(out, 0, len, StandardCharsets.UTF_8);
    }

    private static void listRoute(StubServer s, String script, final String key) {
        final Store st = s.store();
        s.route(script, false, r -> st.list(key));
    }

    /** A route that stores the first present param (or content/value) under key of one side. */
    private static void setter(StubServer s, String script, final boolean employer, final String key, final String... params) {
        s.route(script, true, r -> {
            String[] names = new String[params.length + 2];
            System.arraycopy(params, 0, names, 0, params.length);
            names[params.length] = "content";
            names[params.length + 1] = "value";
            String v = r.p(names);
            if (v == null) {
                throw new StubServer.Fail("缺少参数" + params[0]);
            }
            (employer ? r.user.em : r.user.jf).put(key, v.trim());
            return "";
        });
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String key, String id, String msg) {
        for (Map<String, Object> m : list) {
            if (str(m.get(key)).equals(id)) {
                return m;
            }
        }
        throw new StubServer.Fail(msg);
    }

    // ---- job seeker views ----

    static String sexText(String sex) {
        if ("1".equals(sex)) {
            return "男";
        }
        if ("2".equals(sex) || "0".equals(sex)) {
            return "女";
        }
        return nz(sex);
    }

    static Map<String, Object> currentExpectedJob(Store.User u) {
        String id = u.jf.get("expectjobid");
        for (Map<String, Object> ej : u.expectedJobs) {
            if (str(ej.get("expectjobid")).equals(id)) {
                return ej;
            }
        }
        return u.expectedJobs.isEmpty() ? null : u.expectedJobs.get(0);
    }

    /** The highest education among the education experiences (by the list's order), or "". */
    static String topEdu(Store st, Store.User u) {
        String best = "";
        int bestIdx = -1;
        for (Map<String, Object> e : u.eduExps) {
            String id = str(e.get("eduid"));
            int idx = 0;
            for (JsonElement x : st.list("education")) {
                JsonObject o = x.getAsJsonObject();
                boolean same = o.get("id").getAsString().equals(id) || o.get("value").getAsString().equals(id);
                if (same && idx > bestIdx) {
                    bestIdx = idx;
                    best = x.getAsJsonObject().get("value").getAsString();
                }
                idx++;
            }
        }
        return best;
    }

    static int interviewCount(Store st, Store.User u, boolean employer) {
        int n = 0;
        for (Map<String, Object> iv : st.interviews) {
            if (str(iv.get(employer ? "emplyoer_id" : "jobfinder_id")).equals(String.valueOf(u.id))) {
                n++;
            }
        }
        return n;
    }

    static int interestedInSeeker(Store st, Store.User u) {
        int n = 0;
        for (Store.User o : st.users.values()) {
            if (o.interestedSeekers.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    static Map<String, Object> jobfinderProfile(Store st, Store.User u) {
        List<Object> ejs = new ArrayList<Object>();
        for (Map<String, Object> ej : u.expectedJobs) {
            ejs.add(ej);
        }
        String exp = u.jf.get("experience");
        return map("userid", String.valueOf(u.id), "logo", nz(u.jf.get("logo")), "name", nz(u.jf.get("name")),
                "moneybalance", u.balance.toPlainString(), "interviewNum", String.valueOf(interviewCount(st, u, false)),
                "interestedjobscount", String.valueOf(u.interestedJobs.size()), "weixin", nz(u.jf.get("weixin")),
                "sex", sexText(u.jf.get("sex")), "edu", topEdu(st, u),
                "experience", exp == null ? "" : st.valueOf("experience", exp),
                "expectjobid", nz(u.jf.get("expectjobid")),
                "status", u.jf.get("status") == null ? "" : st.valueOf("jobfinder_status", u.jf.get("status")),
                "expectedjobs", ejs);
    }

    static void fillExpectedJob(Store st, StubServer.Req r, Map<String, Object> ej) {
        String cat = r.p("category_id", "expectjobcategory", "level3_id");
        if (cat != null) {
            Map<String, Object> c = st.category3(cat.trim());
            if (c == null) {
                throw new StubServer.Fail("职位类别不存在");
            }
            ej.put("expectjobcategory", cat.trim());
            ej.put("expectjobcategory_name", c.get("level3_name"));
            ej.put("level2_id", c.get("level2_id"));
        }
        String city = r.p("city", "expectcity", "city_name");
        if (city != null) {
            ej.put("expectcity", city.trim());
            ej.put("expectcity_name", city.trim());
        }
        String salary = r.p("salary_id", "salary", "expectsalary");
        if (salary != null) {
            ej.put("expectsalary", salary.trim());
            ej.put("expectsalary_text", st.valueOf("salaries", salary.trim()));
        }
        String inds = r.p("industry_ids", "industries", "industry_id");
        if (inds != null) {
            List<Object> list = new ArrayList<Object>();
            for (String id : Store.ids(inds)) {
                list.add(map("industry_id", id, "industry_name", st.valueOf("industries", id)));
            }
            ej.put("industries", list);
        }
        for (String k : new String[]{"expectjobcategory", "expectjobcategory_name", "level2_id", "expectcity",
                "expectcity_name", "expectsalary", "expectsalary_text"}) {
            if (!ej.containsKey(k)) {
                ej.put(k, "");
            }
        }
        if (!ej.containsKey("industries")) {
            ej.put("industries", new ArrayList<Object>());
        }
    }

    /** "1462060800" (seconds) or ms or "2016-05-01 ..." -> "2016-05-01". */
    static String day(String v) {
        if (v == null) {
            return "";
        }
        String s = v.trim();
        if (s.matches("\\d+")) {
            long t = Long.parseLong(s);
            if (t < 100000000000L) {
                t *= 1000;
            }
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
        }
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    static void fillWorkExp(Store st, StubServer.Req r, Map<String, Object> w) {
        String cat = r.s("category_id");
        Map<String, Object> c = st.category3(cat);
        w.put("categorylevel3id", cat);
        w.put("categorylevel3name", c == null ? "" : c.get("level3_name"));
        w.put("categorylevel2id", c == null ? "" : c.get("level2_id"));
        w.put("jobtitle", r.s("jobtitle"));
        w.put("companyname", r.s("company_name"));
        w.put("industryid", r.s("industry_id"));
        w.put("industryname", r.s("industry_id").isEmpty() ? "" : st.valueOf("industries", r.s("industry_id")));
        w.put("startdate", day(r.p("startdate")));
        w.put("enddate", day(r.p("enddate")));
        w.put("department", r.s("department"));
        w.put("jobdesc", r.s("jobdesc"));
        List<Object> tags = new ArrayList<Object>();
        List<Object> names = new ArrayList<Object>();
        for (String id : Store.ids(r.p("jobstrength_tags"))) {
            String name = skillName(st, id);
            tags.add(map("id", id, "value", name));
            names.add(name);
        }
        w.put("jobstrenths", tags);
        w.put("jobstrenthsstr", names);
        w.put("jobstrenthscount", String.valueOf(tags.size()));
    }

    static String skillName(Store st, String id) {
        JsonObject all = st.ref.getAsJsonObject("skill_tags");
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return t.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        return id;
    }

    static void fillEduExp(Store st, StubServer.Req r, Map<String, Object> e) {
        e.put("institutename", r.s("institutename", "school"));
        e.put("majortitle", r.s("majortitle", "major"));
        String edu = r.s("edu", "edu_id");
        e.put("eduid", edu);
        e.put("edu", edu.isEmpty() ? "" : st.valueOf("education", edu));
        e.put("startdate", day(r.p("startdate")));
        e.put("enddate", day(r.p("enddate")));
    }

    static Map<String, Object> voice() {
        return map("setstatus", 0, "voiceurl", "");
    }

    /** The resume (DDTouristWjlInfo keys). */
    static Map<String, Object> resume(Store st, Store.User u) {
        Map<String, Object> ej = currentExpectedJob(u);
        List<Object> inds = new ArrayList<Object>();
        if (ej != null) {
            for (Object o : (List<?>) ej.get("industries")) {
                inds.add(((Map<?, ?>) o).get("industry_name"));
            }
        }
        List<Map<String, Object>> hl = st.values("jobfinder_highlight_tags", u.highlightIds);
        List<Object> hlNames = new ArrayList<Object>();
        for (Map<String, Object> h : hl) {
            hlNames.add(h.get("value"));
        }
        String exp = u.jf.get("experience");
        return map("userid", String.valueOf(u.id), "jobfinder_id", String.valueOf(u.id),
                "logo", nz(u.jf.get("logo")), "name", nz(u.jf.get("name")), "sex", sexText(u.jf.get("sex")),
                "weixin", nz(u.jf.get("weixin")),
                "experience", exp == null ? "" : st.valueOf("experience", exp), "edu", topEdu(st, u),
                "status", u.jf.get("status") == null ? "" : st.valueOf("jobfinder_status", u.jf.get("status")),
                "expectjobcategory", ej == null ? "" : ej.get("expectjobcategory_name"),
                "expectjobtitle", ej == null ? "" : ej.get("expectjobcategory_name"),
                "expectcity", ej == null ? "" : ej.get("expectcity_name"),
                "expectsalary", ej == null ? "" : ej.get("expectsalary_text"),
                "expectjobindustries", inds, "highlights", hlNames, "listhighlights", hl,
                "mystrengthstext", nz(u.jf.get("mystrengthstext")), "is_audio", nz(u.jf.get("is_audio")),
                "resumehits", u.jf.get("resumehits"), "resumeinterestedcount", String.valueOf(interestedInSeeker(st, u)),
                "resumeh5hits", u.jf.get("resumeh5hits"), "shareh5", "useragreement.php?resume=" + u.id,
                "strengthsvoice", voice(), "advantagevoice", voice(), "workvoice", voice(), "eduvoice", voice(),
                "workexperiencearray", u.workExps, "eduexperiencearray", u.eduExps);
    }

    /** A row of the seekers lists (discover, search, collected). */
    static Map<String, Object> seekerRow(Store st, Store.User u) {
        Map<String, Object> r = resume(st, u);
        for (Iterator<String> it = r.keySet().iterator(); it.hasNext(); ) {
            String k = it.next();
            if (k.endsWith("voice") || k.endsWith("array") || k.equals("weixin")) {
                it.remove();
            }
        }
        return r;
    }

    // ---- employer views ----

    static Map<String, Object> employerProfile(Store st, Store.User u) {
        List<Map<String, Object>> tags = st.values("team_highlight_tags", u.teamHighlightIds);
        String size = u.em.get("companysize");
        String ind = u.em.get("industry");
        String fin = u.em.get("companyfinancing");
        Integer current = null;
        for (Map<String, Object> j : st.jobs) {
            if (j.get("employer_id").equals(String.valueOf(u.id))) {
                current = (Integer) j.get("id");
            }
        }
        return map("userid", String.valueOf(u.id), "logo", nz(u.em.get("logo")), "name", nz(u.em.get("name")),
                "weixin", nz(u.em.get("weixin")), "email", nz(u.em.get("email")),
                "positionname", nz(u.em.get("positionname")), "positioncustomized", nz(u.em.get("positioncustomized")),
                "teamhighlightscount", String.valueOf(tags.size()), "teamhighlights", tags,
                "companyshortname", nz(u.em.get("companyshortname")), "companyfullname", nz(u.em.get("companyfullname")),
                "industry", ind == null ? "" : st.valueOf("industries", ind),
                "companysize", size == null ? "" : st.valueOf("company_sizes", size),
                "companyfinancing", fin == null ? "" : st.valueOf("employer_financings", fin),
                "companywebsite", nz(u.em.get("companywebsite")), "companyaddress", nz(u.em.get("companyaddress")),
                "teamintro", nz(u.em.get("teamintro")),
                "interestedjobfinderscount", String.valueOf(u.interestedSeekers.size()),
                "moneybalance", u.balance.toPlainString(),
                "interviewnum", String.valueOf(interviewCount(st, u, true)),
                "isverified", 1, "current_jobid", current == null ? "" : String.valueOf(current));
    }

    static Map<String, Object> companyInfo(Store.User u) {
        return map("companyshow", u.companyShow, "companyshortname", nz(u.em.get("companyshortname")),
                "companyfullname", nz(u.em.get("companyfullname")), "companywebsite", nz(u.em.get("companywebsite")),
                "companyaddress", nz(u.em.get("companyaddress")), "teamintro", nz(u.em.get("teamintro")));
    }
}
