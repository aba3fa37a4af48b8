package portal;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import static portal.Store.*;

/**
 * Stand-in for the volunteer portal's web API methods (webapi/*.asmx/*, WebApi/Statistics.asmx/*
 * and the wap site's share-for-points call), keyed "service.asmx/method" in lower case. Each answer
 * is computed from the request over the Store, in the shape the app's screens parse.
 */
final class Api {
    interface Handler {
        Object run(Store s, Map<String, String> p) throws Exception;
    }

    static final Map<String, Handler> ALL = new HashMap<>();
    static final String RELOGIN = "登录信息已失效,请重新登录";

    private static void on(String name, Handler h) {
        ALL.put(name.toLowerCase(Locale.ROOT), h);
    }

    private static JSONObject msg(String m) {
        return obj("Message", m);
    }

    private static JSONObject result(boolean ok, String m) {
        return obj("Result", String.valueOf(ok), "Message", m);
    }

    private static List<JSONObject> sorted(List<JSONObject> l, Comparator<JSONObject> c) {
        l.sort(c);
        return l;
    }

    private static List<JSONObject> map(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static Comparator<JSONObject> by(ToDoubleFunction<JSONObject> f) {
        return Comparator.comparingDouble(f).reversed();
    }

    static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** A field of the user behind a sign-up, membership or entry row. */
    private static String who(Store s, JSONObject x, String k) {
        return str(s.user(str(x, "idcard")), k);
    }

    private static JSONObject project(Store s, JSONObject x) {
        return s.find("projects", "id", str(x, "projectid"));
    }

    private static List<JSONObject> news(Store s, String classId) {
        return sorted(s.where("news", r -> str(r, "ClassId").equals(classId)), desc("releasetime"));
    }

    private static Object detail(Store s, JSONObject r) {
        if (r == null) return new ArrayList<>();
        JSONObject o = s.pick(r, "id", "title", "context", "imgespath", "sorce", "releasetime");
        o.put("items", s.pick(r, "id", "title", "context", "imgespath"));
        return o;
    }

    /** Recruiting projects matching key, area and service type ("" matches all). */
    private static List<JSONObject> projects(Store s, Map<String, String> p) {
        String key = p(p, "key"), area = p(p, "area"), type = p(p, "type");
        return sorted(s.where("projects", r -> "2".equals(str(r, "state")) && (str(r, "projectname") + str(r, "unitname")).contains(key)
                && (area.isEmpty() || area.equals(str(r, "area"))) && str(r, "type").contains(type)), desc("entrytime"));
    }

    private static long nownum(Store s, JSONObject r) {
        return s.where("signups", x -> str(x, "projectid").equals(str(r, "id")) && !"3".equals(str(x, "state"))).size();
    }

    /** The logged-in user's sign-ups that pass the filter, paged and mapped with their project. */
    private static Object signups(Store s, Map<String, String> p, Predicate<JSONObject> f,
                                  BiFunction<JSONObject, JSONObject, JSONObject> m) {
        JSONObject u = s.auth(p);
        return u == null ? new ArrayList<>() : s.page(sorted(s.where("signups", x -> str(x, "idcard").equals(str(u, "idcard")) && f.test(x)),
                desc("entrytime")), p, 15, x -> m.apply(x, project(s, x)));
    }

    /** The manager's projects of the chosen month: {total, list}. */
    private static Object managed(Store s, Map<String, String> p, BiPredicate<JSONObject, JSONObject> f, String... keys) {
        JSONObject m = manager(s, p);
        List<JSONObject> l = m == null ? new ArrayList<>()
                : sorted(s.where("projects", r -> f.test(m, r) && inMonth(r, "entrytime", p)), desc("entrytime"));
        return obj("total", String.valueOf(l.size()), "list", s.page(l, p, 15, r -> s.pick(r, keys)));
    }

    private static JSONObject manager(Store s, Map<String, String> p) {
        JSONObject u = s.auth(p);
        return u != null && !"1".equals(str(u, "usertype")) ? u : null;
    }

    private static JSONObject evening(Store s, JSONObject r) {
        JSONObject o = s.pick(r, "id", "title", "context", "num", "target", "begintime", "endtime", "entrytime", "mobile", "state");
        o.put("nownum", String.valueOf(s.where("entered", e -> str(e, "eveningid").equals(str(r, "id"))).size()));
        o.put("promoter", str(s.user(str(r, "promoter")), "Name"));
        return o;
    }

    private static Object myEntered(Store s, Map<String, String> p) {
        JSONObject u = s.auth(p);
        List<JSONObject> l = u == null ? new ArrayList<>() : s.where("evening", r -> !s.where("entered",
                e -> str(e, "idcard").equals(str(u, "idcard")) && str(e, "eveningid").equals(str(r, "id"))).isEmpty());
        return s.page(l, p, 15, r -> evening(s, r));
    }

    private static Object options(Store s, String name) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : s.seed.getJSONObject("options").getJSONArray(name)) l.add(obj("id", String.valueOf(l.size() + 1), "name", o));
        return l;
    }

    private static List<JSONObject> members(Store s, JSONObject u, String teamId) {
        return s.where("members", m -> str(m, "idcard").equals(str(u, "idcard")) && str(m, "teamid").equals(teamId));
    }

    /** The team whose account (its username) the manager centre is logged in with. */
    private static JSONObject team(Store s, Map<String, String> p) {
        JSONObject m = manager(s, p);
        return m == null ? null : s.find("teams", "username", str(m, "username"));
    }

    /** Whole years since the birth date in an 18-digit id card ("" for other ids). */
    private static String age(String idcard) {
        return idcard.matches("\\d{17}[\\dXx]") ? String.valueOf(java.time.Period.between(java.time.LocalDate.parse(idcard.substring(6, 14),
                java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears()) : "";
    }

    static {
        on("systemconfig.asmx/GetAppConfig", (s, p) -> s.appConfig());
        on("systemconfig.asmx/GetPhotoCarous", (s, p) -> map(s.rows("banners"), r -> s.pick(r, "imagepath", "text", "urllink")));
        on("systemconfig.asmx/GetSystemWelcomePicture", (s, p) -> obj("fileurl", s.abs(s.seed.getString("welcome"))));
        on("newshtml.asmx/GetAboutUsHtml", (s, p) -> s.seed.getJSONObject("about"));

        on("news.asmx/GetNewslist", (s, p) -> s.page(news(s, p(p, "ClassId")), p, 15,
                r -> s.pick(r, "id", "title", "context", "image", "sorce", "releasetime")));
        on("news.asmx/GetNewsDetail", (s, p) -> detail(s, s.find("news", "id", p(p, "Id"))));
        on("news.asmx/GetNewsOnOrNextDetail", (s, p) -> {
            JSONObject r = s.find("news", "id", p(p, "Id"));
            List<JSONObject> l = r == null ? new ArrayList<>() : news(s, str(r, "ClassId"));
            int i = l.indexOf(r) + ("next".equalsIgnoreCase(p(p, "mthoed")) ? 1 : -1);
            return detail(s, r == null || i < 0 || i >= l.size() ? null : l.get(i));
        });
        on("news.asmx/GetTotalImg", (s, p) -> news(s, "32").stream().filter(r -> !str(r, "imgespath").isEmpty()).findFirst()
                .map(r -> (Object) s.pick(r, "id", "title", "imgespath")).orElse(new JSONObject()));

        on("Statistics.asmx/PersonalRankingList", (s, p) -> s.page(sorted(s.where("users", u -> "1".equals(str(u, "usertype"))),
                by(s::hours)), p, 20, u -> obj("name", str(u, "Name"), "sex", str(u, "Sex"), "ServiceTime", fmt(s.hours(u)))));
        on("Statistics.asmx/TeamRankingList", (s, p) -> s.page(sorted(s.where("teams", t -> "2".equals(str(t, "state"))),
                by(t -> num(t, "projecttotal"))), p, 20, t -> s.pick(t, "unitname", "projecttotal")));
        on("Statistics.asmx/UnitRankingList", (s, p) -> {
            ToDoubleFunction<JSONObject> total = a -> num(a, "projecttotal")
                    + s.where("projects", r -> str(r, "adminunitname").equals(str(a, "name"))).size();
            return s.page(sorted(new ArrayList<>(s.rows("adminunits")), by(total)), p, 20,
                    a -> obj("Industryunit", str(a, "name"), "projecttotal", fmt(total.applyAsDouble(a))));
        });

        on("project.asmx/GetProjectListBycondition", (s, p) -> s.page(projects(s, p), p, 15,
                r -> s.pick(r, "id", "projectname", "whenlong", "num", "unitname", "logo")));
        on("project.asmx/GetRecruitDetail", (s, p) -> {
            JSONObject r = s.find("projects", "id", p(p, "ProjectId"));
            return r == null ? new JSONObject() : s.pick(r, "projectname", "adminunitname", "contactperson", "telphone", "address", "whenlong",
                    "tcontent", "num", "endtime", "requirement", "begintime", "LatitudeAndLongitude", "projectstate=state")
                    .fluentPut("nownum", String.valueOf(nownum(s, r)));
        });
        on("project.asmx/JoinRecruitPublicity", (s, p) -> {
            JSONObject u = s.auth(p), r = s.find("projects", "id", p(p, "projectId"));
            if (u == null) return msg("loginfail");
            if (r == null || !"2".equals(str(r, "state"))) return msg("该项目不在招募中");
            if (s.signup(u, r) != null) return msg("您已报名该项目");
            if (nownum(s, r) >= intOf(str(r, "num"), Integer.MAX_VALUE)) return msg("该项目招募人数已满");
            s.rows("signups").add(obj("projectid", str(r, "id"), "idcard", str(u, "idcard"), "state", "1", "entrytime", now(), "hours", 0));
            return msg("报名成功,请等待审核");
        });
        on("project.asmx/GetRecruitPublicitySignUp", (s, p) -> {
            List<JSONObject> l = s.where("signups", x -> str(x, "projectid").equals(p(p, "projectId")));
            return l.isEmpty() ? new JSONObject() : map(l, x -> obj("name", who(s, x, "Name"), "sex", who(s, x, "Sex"),
                    "entrytime", str(x, "entrytime"), "state", str(x, "state")));
        });
        on("project.asmx/GetRecruitPublicity", (s, p) -> {
            List<JSONObject> l = s.where("signups", x -> str(x, "projectid").equals(p(p, "projectId")));
            return l.isEmpty() ? new JSONObject() : map(l, x -> obj("name", who(s, x, "Name"), "sex", who(s, x, "Sex"),
                    "whenlong", fmt(num(x, "hours")), "sorce", str(x, "sorce"), "state", str(x, "state")));
        });
        on("project.asmx/GetMapBycondition", (s, p) -> map(projects(s, p),
                r -> s.pick(r, "id", "projectname", "latitudeAndLongitude=LatitudeAndLongitude")));
        on("project.asmx/GetMapAreaInfo", (s, p) -> {
            List<JSONObject> l = projects(s, p), out = new ArrayList<>();
            for (JSONObject a : s.rows("areas")) {
                long n = l.stream().filter(r -> str(r, "area").equals(str(a, "districtandcounty"))).count();
                if (n > 0) out.add(s.pick(a, "area=districtandcounty", "seat").fluentPut("total", String.valueOf(n)));
            }
            return out;
        });

        on("user.asmx/UserLogin", (s, p) -> {
            JSONObject u = s.user(p(p, "username"));
            return u == null || !str(u, "password").equals(p(p, "password")) ? result(false, "用户名或密码错误") : s.login(u, "登录成功");
        });
        on("user.asmx/UserIsLogin", (s, p) -> {
            JSONObject u = s.user(p(p, "idcard"));
            return u == null || str(u, "dynamicpass").isEmpty() || !str(u, "dynamicpass").equals(p(p, "Dynamicpass"))
                    ? result(false, RELOGIN) : result(true, "").fluentPut("apikey", str(u, "apikey")).fluentPut("cookies", str(u, "cookies"));
        });
        on("user.asmx/UserInfo", (s, p) -> {
            JSONObject u = s.auth(p);
            return u == null ? new JSONObject() : s.pick(u, "Name", "Sex", "Mobile", "Userlogo", "Idcard=idcard", "Nation", "Education",
                    "Email", "QQ", "Telphone", "Community", "Districtandcounty", "Language", "Serviceintent", "Knowledges").fluentPutAll(result(true, ""));
        });
        on("user.asmx/GetUserprojectIinfo", (s, p) -> {
            JSONObject u = s.user(p(p, "idcard"));
            if (u == null) return new JSONObject();
            List<JSONObject> l = s.where("signups", x -> str(x, "idcard").equals(str(u, "idcard")));
            return obj("projecttotal", String.valueOf(l.stream().filter(x -> "2".equals(str(x, "state"))).count()),
                    "teamtotal", String.valueOf(s.where("members", m -> str(m, "idcard").equals(str(u, "idcard")) && "2".equals(str(m, "state"))).size()),
                    "evaluationtotal", String.valueOf(l.stream().filter(x -> !str(x, "evaluation").isEmpty()).count()),
                    "projectwhenlong", fmt(s.hours(u)) + "小时", "integral", fmt(num(u, "integral")),
                    "face", str(u, "faceurl").isEmpty() ? "0" : "1", "face_url", s.abs(str(u, "faceurl")));
        });
        on("user.asmx/UserEditBase", (s, p) -> {
            JSONObject u = s.auth(p);
            for (String k : new String[]{"Name", "Mobile", "Nation", "Education", "Districtandcounty"})
                if (str(u, k).isEmpty()) return obj("Edit", "false", "Message", u == null ? RELOGIN : "您的个人资料还不完整,请先完善");
            return obj("Edit", "true", "Message", "");
        });
        on("user.asmx/UpdateUserlogo", (s, p) -> {
            JSONObject u = s.auth(p);
            String path = u == null ? "" : s.picture(p(p, "base64"), "logo.jpg");
            if (!path.isEmpty()) u.put("Userlogo", path);
            return msg(u == null ? RELOGIN : path.isEmpty() ? "头像数据有误" : "头像更新成功");
        });
        on("user.asmx/UpdateUserInfo", (s, p) -> {
            JSONObject u = s.auth(p);
            if (u == null) return msg(RELOGIN);
            String[] keys = {"language", "Language", "servies", "Serviceintent", "skill", "Knowledges", "education", "Education",
                    "nation", "Nation", "mobile", "Mobile", "email", "Email", "qq", "QQ"};
            for (int i = 0; i < keys.length; i += 2) if (p.get(keys[i]) != null) u.put(keys[i + 1], p.get(keys[i]));
            return msg("个人资料保存成功");
        });
        on("user.asmx/UserChangePassword", (s, p) -> {
            JSONObject u = s.auth(p);
            String pw = p(p, "newpassword");
            if (u == null || pw.length() < 6 || pw.length() > 12) return result(false, u == null ? RELOGIN : "新密码应为6-12位");
            u.put("password", pw);
            u.remove("dynamicpass");
            u.remove("apikey");
            return result(true, "密码修改成功,请重新登录");
        });
        Handler recover = (s, p) -> {
            JSONObject u = s.user(p(p, "idcard"));
            if (u == null || !str(u, "Mobile").equals(p(p, "mobile"))) return obj("ResultFlag", 0);
            u.put("resetrequest", p.containsKey("fBytes") ? s.picture(p(p, "fBytes"), p(p, "filename")) : now());
            return obj("ResultFlag", 1);
        };
        on("user.asmx/ForgetUserPassword", recover);
        on("user.asmx/UserGetPassword", recover);
        on("user.asmx/UserExperience", (s, p) -> signups(s, p, x -> "2".equals(str(x, "state")), (x, r) -> obj("projectid",
                str(x, "projectid"), "projectname", str(r, "projectname"), "whenlong", fmt(num(x, "hours")), "unitname", str(r, "unitname"))));
        on("user.asmx/GetUserevaluation", (s, p) -> signups(s, p, x -> !str(x, "evaluation").isEmpty(), (x, r) -> obj("projectid",
                str(x, "projectid"), "projectname", str(r, "projectname"), "unitname", str(r, "unitname"), "evaluation", str(x, "evaluation"))));
        on("user.asmx/UserSigupList", (s, p) -> {
            JSONObject u = s.auth(p);
            Predicate<JSONObject> month = x -> inMonth(x, "entrytime", p);
            return obj("total", String.valueOf(u == null ? 0 : s.where("signups", x -> str(x, "idcard").equals(str(u, "idcard")) && month.test(x)).size()),
                    "list", signups(s, p, month, (x, r) -> obj("id", str(x, "projectid"), "projectname", str(r, "projectname"),
                            "entrytime", str(x, "entrytime"), "whenlong", str(r, "whenlong"), "state", str(x, "state"))));
        });
        on("user.asmx/UserQuitActivities", (s, p) -> {
            JSONObject u = s.auth(p), r = s.find("projects", "id", p(p, "projectid")), x = u == null || r == null ? null : s.signup(u, r);
            if (x != null) s.rows("signups").remove(x);
            return msg(u == null ? RELOGIN : x == null ? "未找到您的报名记录" : "您已退出项目:" + str(r, "projectname"));
        });
        on("user.asmx/UserHaveJoinTeam", (s, p) -> {
            JSONObject u = s.auth(p);
            String state = p(p, "state").replace("0", "");
            return u == null ? new ArrayList<>() : map(s.where("members", m -> str(m, "idcard").equals(str(u, "idcard"))
                    && str(m, "state").startsWith(state)), m -> s.pick(s.find("teams", "id", str(m, "teamid")), "teamid=id", "id", "teamname=unitname",
                    "contacts=admin", "telphone", "mobile", "community", "adminunit", "email", "address", "qq=msn", "organization", "explain")
                    .fluentPut("state", str(m, "state")));
        });
        on("user.asmx/ExitTeam", (s, p) -> {
            JSONObject u = s.auth(p), t = s.find("teams", "id", p(p, "teamid"));
            List<JSONObject> l = u == null ? new ArrayList<>() : members(s, u, p(p, "teamid"));
            s.rows("members").removeAll(l);
            return msg(u == null ? RELOGIN : l.isEmpty() ? "您不是该团队的成员" : "您已退出团队:" + str(t, "unitname"));
        });

        on("team.asmx/GetTeamList", (s, p) -> s.page(s.where("teams", t -> "2".equals(str(t, "state")) && str(t, "unitname").contains(p(p, "key"))
                        && (p(p, "Area").isEmpty() || p(p, "Area").equals(str(t, "area"))) && str(t, "serviceintent").contains(p(p, "Serviceintent"))),
                p, 15, t -> s.pick(t, "id", "unitname", "admin", "telphone", "mobile", "community", "adminunit", "email", "address",
                        "msn", "organization", "explain")));
        on("team.asmx/UserJoinTeam", (s, p) -> {
            JSONObject u = s.auth(p), t = s.find("teams", "id", p(p, "teamid"));
            if (u == null) return msg("loginfail");
            if (t == null || !"2".equals(str(t, "state"))) return msg("未找到该团队");
            if (!members(s, u, str(t, "id")).isEmpty()) return msg("您已加入或申请过该团队");
            s.rows("members").add(obj("teamid", str(t, "id"), "idcard", str(u, "idcard"), "state", "1", "entrytime", now()));
            return msg("申请已提交,请等待团队审核");
        });
        on("team.asmx/IsTeamNameAndusernameUse", (s, p) -> msg(String.valueOf("1".equals(p(p, "type"))
                ? s.find("teams", "unitname", p(p, "name")) == null : s.find("teams", "username", p(p, "name")) == null && s.user(p(p, "name")) == null)));
        on("team.asmx/AdminuntiIStrue", (s, p) -> msg(String.valueOf(s.find("adminunits", "name", p(p, "name")) != null)));
        on("team.asmx/GetAdminunit", (s, p) -> map(s.where("adminunits", a -> str(a, "name").contains(p(p, "name"))), a -> s.pick(a, "name")));
        on("team.asmx/RegTeam", (s, p) -> {
            String name = p(p, "unitname"), user = p(p, "username");
            if (name.isEmpty() || user.isEmpty() || p(p, "password").isEmpty()) return msg("团队名称、用户名和密码不能为空");
            if (s.find("teams", "unitname", name) != null) return msg("团队名称已被使用");
            if (s.find("teams", "username", user) != null || s.user(user) != null) return msg("用户名已被使用");
            if (s.find("adminunits", "name", p(p, "adminunit")) == null) return msg("主管单位不存在");
            s.rows("teams").add(obj("id", s.nextId("teams"), "unitname", name, "admin", p(p, "admin"), "telphone", p(p, "telphone"),
                    "mobile", p(p, "telphone"), "community", p(p, "community"), "adminunit", p(p, "adminunit"),
                    "address", p(p, "area") + p(p, "street") + p(p, "community"), "area", p(p, "area"), "projecttotal", "0", "state", "1",
                    "username", user, "password", p(p, "password")));
            return msg("团队注册成功,请等待主管单位审核");
        });

        on("userreg.asmx/GetArea", (s, p) -> map(s.rows("areas"), a -> obj("id", a.getIntValue("id"), "districtandcounty", str(a, "districtandcounty"))));
        on("userreg.asmx/GetUserRegStreet", (s, p) -> {
            JSONObject a = s.find("areas", "districtandcounty", p(p, "area"));
            List<JSONObject> out = new ArrayList<>();
            if (a != null) for (String st : a.getJSONObject("streets").keySet())
                out.add(obj("name", st, "shequ", String.join(",", a.getJSONObject("streets").getJSONArray(st).toJavaList(String.class)),
                        "districtandcounty", str(a, "districtandcounty")));
            return out;
        });
        on("userreg.asmx/GetUserCommunity", (s, p) -> {
            JSONObject a = s.find("areas", "districtandcounty", p(p, "area"));
            List<JSONObject> out = new ArrayList<>();
            if (a != null && a.getJSONObject("streets").containsKey(p(p, "street")))
                for (Object c : a.getJSONObject("streets").getJSONArray(p(p, "street"))) out.add(obj("name", c));
            return out;
        });
        for (String o : new String[]{"Serviceintent", "Kills", "Langue", "Nation", "education"})
            on("userreg.asmx/GetUserReg" + o, (s, p) -> options(s, o.toLowerCase(Locale.ROOT)));
        on("userreg.asmx/IdcardIsUse", (s, p) -> {
            String id = p(p, "idcard");
            boolean valid = id.matches("\\d{17}[\\dXx]"), inuse = s.user(id) != null;
            return obj("message", !valid ? "身份证号格式不正确" : inuse ? "该身份证号已注册" : "", "Inuse", String.valueOf(inuse), "Valid", String.valueOf(valid));
        });
        on("userreg.asmx/NewRegUser", (s, p) -> {
            String id = p(p, "Uidcard");
            if (id.isEmpty() || p(p, "Upassword").isEmpty() || s.user(id) != null)
                return result(false, id.isEmpty() || p(p, "Upassword").isEmpty() ? "身份证号和密码不能为空" : "该身份证号已注册");
            int uid = s.rows("users").stream().mapToInt(u -> intOf(str(u, "uid"), 0)).max().orElse(10000) + 1;
            JSONObject u = obj("idcard", id, "password", p(p, "Upassword"), "usertype", "1", "customertype", "1", "ident", "1", "uid", String.valueOf(uid));
            String[] keys = {"Name", "Uname", "nick", "nick", "Sex", "Usex", "Mobile", "Umobile", "Nation", "UNation", "Education", "Ueducation",
                    "Districtandcounty", "Uarea", "street", "Ustreet", "Community", "Ucommunity", "Language", "Ulangue",
                    "Serviceintent", "Userviceintent", "Knowledges", "Ukills"};
            for (int i = 0; i < keys.length; i += 2) u.put(keys[i], p(p, keys[i + 1]));
            s.rows("users").add(u);
            return result(true, "注册成功,请使用身份证号登录");
        });

        on("manage.asmx/GetUserInfo", (s, p) -> {
            JSONObject m = manager(s, p);
            return m == null ? obj("request", "false", "message", RELOGIN)
                    : obj("request", "true", "message", "", "admin", str(m, "Name"), "mobile", str(m, "Mobile"), "unit", str(m, "unit"));
        });
        on("manage.asmx/ProjectReviewList", (s, p) -> managed(s, p, (m, r) -> str(r, "adminunitname").equals(str(m, "unit")),
                "id", "projectname", "entrytime", "state", "unitname"));
        on("manage.asmx/MyProjectList", (s, p) -> managed(s, p, (m, r) -> str(r, "owner").equals(str(m, "idcard")),
                "id", "projectname", "entrytime", "state"));
        on("manage.asmx/ProjectManage", (s, p) -> {
            JSONObject m = manager(s, p), r = s.find("projects", "id", p(p, "projectid"));
            String code = p(p, "code"), state = str(r, "state");
            if (m == null || r == null) return msg(m == null ? RELOGIN : "未找到该项目");
            boolean reviewer = str(r, "adminunitname").equals(str(m, "unit")), owner = str(r, "owner").equals(str(m, "idcard"));
            if (code.matches("[01]") && reviewer && "1".equals(state)) r.put("state", "0".equals(code) ? "2" : "3");
            else if ("2".equals(code) && (reviewer || owner) && "2".equals(state)) r.put("state", "4");
            else return msg("该项目当前不能进行此操作");
            return msg(("0".equals(code) ? "审核通过:" : "1".equals(code) ? "审核未通过:" : "项目已结束:") + str(r, "projectname"));
        });
        on("manage.asmx/Projectrelease", (s, p) -> {
            JSONObject m = manager(s, p);
            if (m == null || p(p, "projectname").isEmpty()) return result(false, m == null ? RELOGIN : "项目名称不能为空");
            String[] point = p(p, "mappoint").split(",");
            int id = s.nextId("projects");
            s.rows("projects").add(obj("id", id, "projectname", p(p, "projectname"), "adminunitname", str(m, "unit"),
                    "unitname", str(m, "unit"), "owner", str(m, "idcard"), "contactperson", p(p, "contact"), "telphone", p(p, "tel"),
                    "address", p(p, "address"), "whenlong", p(p, "whenlong"), "num", p(p, "num"), "tcontent", p(p, "tcontent"),
                    "requirement", p(p, "requirement"), "begintime", p(p, "begintime"), "endtime", p(p, "endtime"), "entrytime", now(),
                    "LatitudeAndLongitude", point.length == 2 ? point[1].trim() + "," + point[0].trim() : "", "area", p(p, "area"),
                    "type", p(p, "classfile"), "state", "1", "activitytype", p(p, "activitytype"), "logo", "/img/project" + id + ".png"));
            return result(true, "项目发布成功,请等待审核");
        });
        on("manage.asmx/CertClock", (s, p) -> {
            JSONObject m = manager(s, p), r = s.find("projects", "id", p(p, "projectid")), v = s.userInCode(p(p, "Qrcode"));
            if (m == null) return msg(RELOGIN);
            if (r != null && !str(r, "owner").equals(str(m, "idcard")) && !str(r, "adminunitname").equals(str(m, "unit")))
                return msg("您无权为该项目打卡");
            return msg(v == null ? "未能识别该志愿者证" : s.clock(v, r, false));
        });
        on("manage.asmx/ProjectSummaryList", (s, p) -> {
            JSONObject m = manager(s, p);
            List<JSONObject> l = m == null ? new ArrayList<>() : sorted(s.where("summaries",
                    x -> str(project(s, x), "adminunitname").equals(str(m, "unit"))), desc("entrytime"));
            return obj("total", String.valueOf(l.size()), "list", s.page(l, p, 15,
                    x -> s.pick(x, "id", "projectid", "state", "entrytime").fluentPutAll(s.pick(project(s, x), "projectname", "unitname"))));
        });
        on("manage.asmx/ProjectSummaryManage", (s, p) -> {
            JSONObject m = manager(s, p), x = s.find("summaries", "id", p(p, "id"));
            String code = p(p, "code");
            if (m == null || x == null) return msg(m == null ? RELOGIN : "未找到该活动总结");
            if (!code.matches("[01]") || !"1".equals(str(x, "state")) || !str(project(s, x), "adminunitname").equals(str(m, "unit")))
                return msg("该活动总结当前不能进行此操作");
            x.put("state", "0".equals(code) ? "2" : "3");
            return msg(("0".equals(code) ? "审核通过:" : "审核未通过:") + str(project(s, x), "projectname") + "活动总结");
        });
        on("manage.asmx/TeamUserList", (s, p) -> {
            JSONObject t = team(s, p);
            return t == null ? new ArrayList<>() : s.page(sorted(s.where("members", x -> str(x, "teamid").equals(str(t, "id"))), desc("entrytime")), p, 15,
                    x -> obj("id", str(x, "idcard"), "name", who(s, x, "Name"), "sex", who(s, x, "Sex"), "age", age(str(x, "idcard")),
                            "mobile", who(s, x, "Mobile"), "entrytime", str(x, "entrytime"), "state", str(x, "state")));
        });
        on("manage.asmx/TeamUserManage", (s, p) -> {
            JSONObject t = team(s, p), u = s.user(p(p, "id"));
            List<JSONObject> l = t == null || u == null ? new ArrayList<>() : members(s, u, str(t, "id"));
            String code = p(p, "code");
            if (t == null || l.isEmpty()) return msg(t == null ? RELOGIN : "未找到该入队申请");
            if (!code.matches("[01]") || !"1".equals(str(l.get(0), "state"))) return msg("该申请当前不能进行此操作");
            l.get(0).put("state", "0".equals(code) ? "2" : "3");
            return msg(("0".equals(code) ? "已同意" : "已拒绝") + str(u, "Name") + "加入" + str(t, "unitname"));
        });

        on("face.asmx/UploadUserFace", (s, p) -> {
            String path = s.picture(p(p, "Base64"), "face.jpg");
            return obj("request", String.valueOf(!path.isEmpty()), "path", s.abs(path));
        });

        on("evening.asmx/GetAllList", (s, p) -> s.page(sorted(new ArrayList<>(s.rows("entries")), desc("entrytime")), p, 15,
                r -> s.pick(r, "id", "title", "context", "imagespath")));
        on("evening.asmx/GetUserList", (s, p) -> {
            JSONObject u = s.auth(p);
            return u == null ? new ArrayList<>() : s.page(s.where("entries", r -> str(r, "idcard").equals(str(u, "idcard"))), p, 15,
                    r -> s.pick(r, "id", "title", "context", "imagespath", "area", "target", "entrytime", "address"));
        });
        on("evening.asmx/ProjectList", (s, p) -> {
            JSONObject u = s.auth(p);
            boolean mine = "1".equals(p(p, "type"));
            return mine && u == null ? new ArrayList<>() : s.page(sorted(s.where("evening", r -> (!mine || str(r, "promoter").equals(str(u, "idcard")))
                    && (p(p, "area").isEmpty() || p(p, "area").equals(str(r, "area")))), desc("entrytime")), p, 15, r -> evening(s, r));
        });
        on("evening.asmx/GetMyenteredList", Api::myEntered);
        on("evening.asmx/enteredProject", (s, p) -> {
            JSONObject u = s.auth(p), r = s.find("evening", "id", p(p, "projectid"));
            if (u == null || r == null) return u == null ? RELOGIN : "未找到该活动";
            if (!s.where("entered", e -> str(e, "idcard").equals(str(u, "idcard")) && str(e, "eveningid").equals(str(r, "id"))).isEmpty())
                return "您已参加该活动";
            s.rows("entered").add(obj("eveningid", str(r, "id"), "idcard", str(u, "idcard")));
            return "success";
        });
        on("evening.asmx/Publishproject", (s, p) -> {
            JSONObject u = s.auth(p);
            if (u == null || p(p, "title").isEmpty()) return u == null ? RELOGIN : "活动标题不能为空";
            s.rows("evening").add(obj("id", s.nextId("evening"), "title", p(p, "title"), "context", p(p, "content"), "num", p(p, "num"),
                    "target", p(p, "target"), "area", p(p, "area"), "address", p(p, "address"), "begintime", p(p, "begintime"),
                    "endtime", p(p, "endtime"), "entrytime", now(), "promoter", str(u, "idcard"), "mobile", str(u, "Mobile"), "state", "1"));
            return "success";
        });
        on("evening.asmx/UploadPic", (s, p) -> {
            String path = s.auth(p) == null ? "" : s.picture(p(p, "base64str"), "pic.jpg");
            return path.isEmpty() ? "false" : path;
        });
        on("evening.asmx/Enter", (s, p) -> {
            JSONObject u = s.auth(p);
            if (u == null) return RELOGIN;
            List<String> imgs = new ArrayList<>();
            for (int i = 1; i <= 3; i++) imgs.add(s.picture(p(p, "image" + i), p(p, "img" + i + "Name")));
            imgs.removeIf(String::isEmpty);
            s.rows("entries").add(obj("id", s.nextId("entries"), "idcard", str(u, "idcard"), "name", p(p, "name"), "title", p(p, "title"),
                    "context", p(p, "description"), "area", p(p, "area"), "target", p(p, "target"), "imagespath", String.join(",", imgs),
                    "entrytime", now()));
            return "success";
        });

        on("Share/ActivityShare", (s, p) -> {
            String key = p(p, "apikey"), id = p(p, "activityid");
            JSONObject u = key.isEmpty() ? null : s.find("users", "apikey", key);
            if (u == null) return msg("请先登录后再分享");
            if (("," + str(u, "shared") + ",").contains("," + id + ",")) return msg("您已分享过该活动");
            u.put("shared", str(u, "shared") + "," + id);
            u.put("integral", num(u, "integral") + 5);
            return msg("分享成功,获得5积分");
        });
    }
}
