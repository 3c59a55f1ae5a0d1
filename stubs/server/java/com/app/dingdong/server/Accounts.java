/*
 * Backend stand-in: account, profile, resume and reference-list routes of the stub server
 * (register / login / quick login / reset, IM tokens, push ids, job seeker and employer profiles
 * and their set_* and upload routes, work/edu experiences, expected jobs, the query_* lists).
 * Params are the names the app sends (tests also send "value" / "name" to some setters).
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
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import static com.app.dingdong.server.Store.map;
import static com.app.dingdong.server.Store.nz;
import static com.app.dingdong.server.Store.str;

/**
 * Registers the account, profile, resume and reference-list routes on the stub server; each
 * handler reads params from the request r and answers a string, map, list or JSON array, or throws
 * StubServer.Fail with a message. The routes registered with true act on r.user, while those with
 * false use no user. Their state lives in the shared Store: users keyed by mobile, their jf and em
 * side maps, experience and expected-job lists, and reference lists looked up by id.
 */
final class Accounts {

    private Accounts() {
    }

    static void register(final StubServer s) {
        final Store st = s.store();

        // ---- accounts ----
        s.route("getverifycode.php", false, r -> {
            String mobile = r.need("mobile", "请输入手机号");
            String code = st.newCode(mobile);
            // The verify code is only printed to the server's console here, so a tester reads it
            // from there.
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
            String enc = r.need("password", "请输入密码");
            Store.User u = existing(st, r);
            // loginPassword turns the sent password back before the compare; an undecodable one
            // gives null and fails as a wrong password.
            if (!u.password.equals(loginPassword(u.mobile, enc))) {
                throw new StubServer.Fail("密码错误");
            }
            return u.hash;
        });
        s.route("login_express.php", false, r -> {
            Store.User u = existing(st, r);
            st.useCode(u.mobile, r.p("code"));
            return u.hash;
        });
        s.route("resetpassword.php", false, r -> {
            String password = r.need("password", "请输入新密码");
            Store.User u = existing(st, r);
            st.useCode(u.mobile, r.p("code"));
            st.setPassword(u, password);
            return u.hash;
        });
        for (final boolean em : new boolean[]{false, true}) {
            String side = em ? "employer" : "jobfinder";
            // The IM token is built here as "imtoken:" plus the user's IM id for that side, not
            // fetched from RongCloud.
            s.route(side + "_query_rongcloud_token.php", true, r -> map("name", nz(r.user.side(em).get("name")),
                    "logo", nz(r.user.side(em).get("logo")), "weixin", nz(r.user.side(em).get("weixin")),
                    "token", "imtoken:" + r.user.imId(em)));
            s.route(side + "_set_getui_clientid.php", true, r -> {
                r.user.side(em).put("clientid", r.s("clientid"));
                return "";
            });
            s.route(side + "_set_getui_logout.php", true, r -> {
                r.user.side(em).remove("clientid");
                return "";
            });
        }
        s.route("user_set_current_role.php", true, r -> {
            r.user.jf.put("current_role", r.s("role"));
            return "";
        });
        s.route("query_latest_version.php", false, r -> map("version", st.latestVersion, "url", r.baseUrl + "app.apk"));

        // ---- reference lists ----
        listRoute(s, "query_industries.php", "industries");
        listRoute(s, "query_companysize.php", "company_sizes");
        listRoute(s, "query_employer_positions.php", "employer_positions");
        listRoute(s, "query_employer_teamhighlight_tags.php", "team_highlight_tags");
        listRoute(s, "query_jobfinder_highlight_tags.php", "jobfinder_highlight_tags");
        listRoute(s, "query_salary.php", "salaries");
        listRoute(s, "query_experience.php", "experience");
        listRoute(s, "query_jobfinder_status.php", "jobfinder_status");
        listRoute(s, "query_complaints_about_jobfinder.php", "complaints_about_jobfinder");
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
            Store.User u = Jobs.seeker(st, r);
            // Each view by an employer adds one to resumehits, which must already hold a number or
            // parseInt throws.
            u.jf.put("resumehits", String.valueOf(Integer.parseInt(u.jf.get("resumehits")) + 1));
            return resume(st, u);
        });
        upload(s, "jobfinder_upload_logo.php", (u, path) -> u.jf.put("logo", path));
        setter(s, "jobfinder_set_name.php", false, "name", "value", "name");
        setter(s, "jobfinder_set_sex.php", false, "sex", "value");
        setter(s, "jobfinder_set_exp.php", false, "experience", "value");
        setter(s, "jobfinder_set_weixin.php", false, "weixin", "value");
        setter(s, "jobfinder_set_status.php", false, "status", "status");
        setter(s, "jobfinder_set_mystrengths_text.php", false, "mystrengthstext", "value");
        setter(s, "jobfinder_set_resume_audio_or_text.php", false, "is_audio", "is_audio");
        s.route("jobfinder_set_highlight_tags.php", true, r -> {
            r.user.highlightIds.clear();
            r.user.highlightIds.addAll(Store.ids(r.p("ids")));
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
            // putIfAbsent makes the first expected job created the current one; later ones leave
            // expectjobid unchanged.
            r.user.jf.putIfAbsent("expectjobid", str(ej.get("expectjobid")));
            return map("expectjobid", ej.get("expectjobid"));
        });
        s.route("jobfinder_edit_expectedjob.php", true, r -> {
            Map<String, Object> ej = find(r.user.expectedJobs, "expectjobid", r.need("expectjobid", "缺少expectjobid"), "意向职位不存在");
            fillExpectedJob(st, r, ej);
            return map("expectjobid", ej.get("expectjobid"));
        });
        s.route("jobfinder_set_current_expectedjob.php", true, r -> {
            String id = r.need("expectjob_id", "缺少expectjob_id");
            find(r.user.expectedJobs, "expectjobid", id, "意向职位不存在");
            r.user.jf.put("expectjobid", id);
            return "";
        });

        // work and education experiences
        experienceRoutes(s, "work", "workexperience_id", "工作经历不存在", u -> u.workExps, (r, w) -> fillWorkExp(st, r, w));
        experienceRoutes(s, "edu", "eduexperienceid", "教育经历不存在", u -> u.eduExps, (r, e) -> fillEduExp(st, r, e));

        // ---- employer profile / company ----
        s.route("employer_query_profile.php", true, r -> employerProfile(st, r.user));
        s.route("employer_query_companyinfo.php", true, r -> map("companyshow", r.user.companyShow));
        upload(s, "employer_upload_logo.php", (u, path) -> u.em.put("logo", path));
        upload(s, "employer_upload_company_show.php", (u, path) -> u.companyShow.add(path));
        s.route("employer_delete_companyshow.php", true, r -> {
            String id = r.need("id", "缺少id");
            // The id may come with or without the "logo/" prefix that upload paths carry.
            if (!r.user.companyShow.remove(id) && !r.user.companyShow.remove("logo/" + id)) {
                throw new StubServer.Fail("图片不存在");
            }
            return "";
        });
        setter(s, "employer_set_name.php", true, "name", "value", "name");
        setter(s, "employer_set_weixin.php", true, "weixin", "value");
        setter(s, "employer_set_team_intro.php", true, "teamintro", "value");
        setter(s, "employer_set_company_shortname.php", true, "companyshortname", "value");
        setter(s, "employer_set_company_fullname.php", true, "companyfullname", "value");
        setter(s, "employer_set_company_website.php", true, "companywebsite", "value");
        setter(s, "employer_set_company_address.php", true, "companyaddress", "value");
        setter(s, "employer_set_company_industry.php", true, "industry", "industry_id", "value");
        setter(s, "employer_set_company_size.php", true, "companysize", "size_id", "value");
        s.route("employer_set_position.php", true, r -> {
            r.user.em.put("positionname", st.valueOf("employer_positions", r.s("position_id", "value")));
            r.user.em.remove("positioncustomized");
            return "";
        });
        setter(s, "employer_set_position_customized.php", true, "positioncustomized", "value");
        s.route("employer_set_teamhighlight_tags.php", true, r -> {
            r.user.teamHighlightIds.clear();
            r.user.teamHighlightIds.addAll(Store.ids(r.p("ids", "value")));
            return st.values("team_highlight_tags", r.user.teamHighlightIds);
        });
    }

    /** The user of the `mobile` param, which must exist. */
    private static Store.User existing(Store st, StubServer.Req r) {
        Store.User u = st.users.get(r.need("mobile", "请输入手机号"));
        if (u == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return u;
    }

    /** Reverses login.php's password: Base64 of md5hex("egg"+mobile) xor password (shorter one over the start). */
    static String loginPassword(String mobile, String enc) {
        byte[] r;
        try {
            // Spaces go back to '+' because form decoding turns a '+' of the Base64 text into a
            // space.
            r = Base64.getMimeDecoder().decode(enc.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
        byte[] k = Store.md5("egg" + mobile).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[r.length];
        for (int i = 0; i < r.length; i++) {
            out[i] = i < k.length ? (byte) (r[i] ^ k[i]) : r[i];
        }
        int len = out.length;
        // Trailing zero bytes are only trimmed when the key covered the whole input; 40 decoded
        // bytes over a 32-character md5 hex keep their last 8 bytes unmasked and untrimmed.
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

    /** An upload route of the "file" field: keeps the file and hands its stored path "logo/<name>" to use; answers the path. */
    private static void upload(StubServer s, String script, final BiConsumer<Store.User, String> use) {
        s.route(script, true, r -> {
            String path = s.store().saveFile(r.user, r.file("file"));
            use.accept(r.user, path);
            return path;
        });
    }

    /** A route that stores the first present of params under key of one side. */
    private static void setter(StubServer s, String script, final boolean employer, final String key, final String... params) {
        s.route(script, true, r -> {
            String v = r.p(params);
            if (v == null) {
                throw new StubServer.Fail("缺少参数" + params[0]);
            }
            // The value is stored trimmed; with none of the params present the error names
            // params[0].
            r.user.side(employer).put(key, v.trim());
            return "";
        });
    }

    /** The create, edit and delete routes of the seeker's work ("work") or education ("edu") experiences. */
    private static void experienceRoutes(StubServer s, String kind, final String idParam, final String missing,
                                         final Function<Store.User, List<Map<String, Object>>> list,
                                         final BiConsumer<StubServer.Req, Map<String, Object>> fill) {
        final String idKey = kind + "experienceid";
        s.route("jobfinder_create_" + kind + "experience.php", true, r -> {
            Map<String, Object> m = map(idKey, String.valueOf(s.store().nextId()));
            fill.accept(r, m);
            list.apply(r.user).add(m);
            return map(idKey, m.get(idKey));
        });
        s.route("jobfinder_edit_" + kind + "experience.php", true, r -> {
            Map<String, Object> m = find(list.apply(r.user), idKey, r.need(idParam, "缺少" + idParam), missing);
            fill.accept(r, m);
            return map(idKey, m.get(idKey));
        });
        s.route("jobfinder_delete_" + kind + "experience.php", true, r -> {
            // find throws the missing message when no entry has the id, so deleting an unknown id
            // fails rather than doing nothing.
            list.apply(r.user).remove(find(list.apply(r.user), idKey, r.need(idParam, "缺少" + idParam), missing));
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

    static Map<String, Object> currentExpectedJob(Store.User u) {
        String id = u.jf.get("expectjobid");
        for (Map<String, Object> ej : u.expectedJobs) {
            if (str(ej.get("expectjobid")).equals(id)) {
                return ej;
            }
        }
        // When expectjobid matches none, the first expected job stands in; null comes only when
        // the list is empty.
        return u.expectedJobs.isEmpty() ? null : u.expectedJobs.get(0);
    }

    /** The highest education among the education experiences (by the list's order), or "". */
    static String topEdu(Store st, Store.User u) {
        String best = "";
        int bestIdx = -1;
        for (Map<String, Object> e : u.eduExps) {
            int idx = 0;
            for (JsonElement x : st.list("education")) {
                String value = x.getAsJsonObject().get("value").getAsString();
                // A later index in the education list wins, so of entries at index 1 and 3 the one
                // at 3 is kept.
                if (value.equals(e.get("edu")) && idx > bestIdx) {
                    bestIdx = idx;
                    best = value;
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

    /** A stored id of the reference list key shown as its value; "" when unset. */
    static String shown(Store st, String key, String id) {
        return id == null ? "" : st.valueOf(key, id);
    }

    static Map<String, Object> jobfinderProfile(Store st, Store.User u) {
        return map("logo", nz(u.jf.get("logo")), "name", nz(u.jf.get("name")),
                "moneybalance", u.balance.toPlainString(), "interviewNum", String.valueOf(interviewCount(st, u, false)),
                "interestedjobscount", String.valueOf(u.interestedJobs.size()), "weixin", nz(u.jf.get("weixin")),
                "sex", nz(u.jf.get("sex")), "edu", topEdu(st, u),
                "experience", shown(st, "experience", u.jf.get("experience")),
                "expectjobid", nz(u.jf.get("expectjobid")),
                "status", shown(st, "jobfinder_status", u.jf.get("status")), "expectedjobs", u.expectedJobs);
    }

    /** Expected job keys: expectjobid, expectjobcategory_name, level2_name, expectcity_name, expectsalary_text, industries. */
    static void fillExpectedJob(Store st, StubServer.Req r, Map<String, Object> ej) {
        String cat = r.p("level3_id");
        if (cat != null) {
            Map<String, Object> c = st.category3(cat.trim());
            if (c == null) {
                throw new StubServer.Fail("职位类别不存在");
            }
            ej.put("expectjobcategory_name", c.get("level3_name"));
            ej.put("level2_name", c.get("level2_name"));
        }
        String city = r.p("city");
        if (city != null) {
            ej.put("expectcity_name", city.trim());
        }
        String salary = r.p("salary");
        if (salary != null) {
            ej.put("expectsalary_text", st.valueOf("salaries", salary.trim()));
        }
        String inds = r.p("industry_ids");
        if (inds != null) {
            List<Object> list = new ArrayList<Object>();
            for (String id : Store.ids(inds)) {
                list.add(map("industry_name", st.valueOf("industries", id)));
            }
            ej.put("industries", list);
        }
        for (String k : new String[]{"expectjobcategory_name", "level2_name", "expectcity_name", "expectsalary_text"}) {
            ej.putIfAbsent(k, "");
        }
        ej.putIfAbsent("industries", new ArrayList<Object>());
    }

    /** "1462060800" (seconds) or ms or "2016-05-01 ..." -> "2016-05-01". */
    static String day(String v) {
        if (v == null) {
            return "";
        }
        String s = v.trim();
        if (s.matches("\\d+")) {
            long t = Long.parseLong(s);
            // Numbers below 100000000000 count as seconds, so 1462060800 becomes 1462060800000 ms;
            // the day is formatted in the JVM's default time zone.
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
        for (String id : Store.ids(r.p("jobstrength_tags"))) {
            tags.add(map("id", id, "value", skillName(st, id)));
        }
        w.put("jobstrenths", tags);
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
        e.put("institutename", r.s("institutename"));
        e.put("majortitle", r.s("majortitle"));
        String edu = r.s("edu");
        e.put("edu", edu.isEmpty() ? "" : st.valueOf("education", edu));
        e.put("startdate", day(r.p("startdate")));
        e.put("enddate", day(r.p("enddate")));
    }

    /** A section's voice (Store.setVoice): set status 1 with its URL, else 0. */
    static Map<String, Object> voice(Store.User u, String section) {
        String url = u.jf.get(section + "voice");
        return map("setstatus", url == null ? 0 : 1, "voiceurl", nz(url));
    }

    /** The resume (DDTouristWjlInfo keys; also a row of the seekers lists: DDTouristCattle keys). */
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
        return map("userid", String.valueOf(u.id),
                "logo", nz(u.jf.get("logo")), "name", nz(u.jf.get("name")), "sex", nz(u.jf.get("sex")),
                "experience", shown(st, "experience", u.jf.get("experience")), "edu", topEdu(st, u),
                "status", shown(st, "jobfinder_status", u.jf.get("status")),
                "expectjobcategory", ej == null ? "" : ej.get("expectjobcategory_name"),
                "expectjobtitle", ej == null ? "" : ej.get("expectjobcategory_name"),
                "expectcity", ej == null ? "" : ej.get("expectcity_name"),
                "expectsalary", ej == null ? "" : ej.get("expectsalary_text"),
                "expectjobindustries", inds, "highlights", hlNames, "listhighlights", hl,
                "mystrengthstext", nz(u.jf.get("mystrengthstext")),
                "resumehits", u.jf.get("resumehits"), "resumeinterestedcount", String.valueOf(interestedInSeeker(st, u)),
                "resumeh5hits", "0", "shareh5", "useragreement.php?resume=" + u.id,
                "strengthsvoice", voice(u, "strengths"), "advantagevoice", voice(u, "advantage"),
                "workvoice", voice(u, "work"), "eduvoice", voice(u, "edu"),
                "workexperiencearray", u.workExps, "eduexperiencearray", u.eduExps);
    }

    // ---- employer views ----

    /** The employer's profile (DDPersonInfo keys; the mine tab also looks at companyfinancing). */
    static Map<String, Object> employerProfile(Store st, Store.User u) {
        List<Map<String, Object>> tags = st.values("team_highlight_tags", u.teamHighlightIds);
        // companyfinancing is always empty and isverified always 1 here.
        return map("logo", nz(u.em.get("logo")), "name", nz(u.em.get("name")), "weixin", nz(u.em.get("weixin")),
                "positionname", nz(u.em.get("positionname")), "positioncustomized", nz(u.em.get("positioncustomized")),
                "teamhighlightscount", String.valueOf(tags.size()), "teamhighlights", tags,
                "companyshortname", nz(u.em.get("companyshortname")), "companyfullname", nz(u.em.get("companyfullname")),
                "industry", shown(st, "industries", u.em.get("industry")),
                "companysize", shown(st, "company_sizes", u.em.get("companysize")), "companyfinancing", "",
                "companywebsite", nz(u.em.get("companywebsite")), "companyaddress", nz(u.em.get("companyaddress")),
                "teamintro", nz(u.em.get("teamintro")),
                "interestedjobfinderscount", String.valueOf(u.interestedSeekers.size()),
                "moneybalance", u.balance.toPlainString(),
                "interviewnum", String.valueOf(interviewCount(st, u, true)), "isverified", 1);
    }
}
