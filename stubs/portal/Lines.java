/*
 * Splits one "Command {json}" line at its first space; UserFile is answered from the raw body,
 * while every other command parses the body as JSON into case-insensitive parameters, checks the
 * login against the Store and dispatches on the lower-cased command name to a plain-text or JSON
 * reply.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static portal.Store.obj;
import static portal.Store.str;

/**
 * Stand-in for the portal's line-protocol socket servers: one "Command {json}" line in, one line
 * out. Scan commands (VjoinTeam, MobileProjectTiming, LongProject, UserFile, Consume, Position),
 * face commands (UpdateUserFace, FaceLogin, FaceClock, UserFaceData) and the push login line
 * (PushIntent), each checked against the same Store as the web API.
 */
final class Lines {
    static final String WAP = "http://wap.portal.example/wXin/";

    static String answer(Store s, String line) throws Exception {
        int sp = line.indexOf(' ');
        String cmd = (sp < 0 ? line : line.substring(0, sp)).trim(), body = sp < 0 ? "" : line.substring(sp + 1).trim();
        if (cmd.equalsIgnoreCase("UserFile")) {
            JSONObject u = s.userInCode(body);
            return u == null ? json("request", "false", "message", "未找到该志愿者的档案", "data", "")
                    : json("request", "true", "message", str(u, "Name"), "data", enc(WAP + "userfile/" + str(u, "uid") + "info.html"));
        }
        JSONObject j;
        try {
            j = JSON.parseObject(body);
        } catch (Exception e) {
            j = null;
        }
        if (j == null) return "指令格式有误";
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String k : j.keySet()) p.put(k, j.getString(k));
        String code = Store.p(p, "Qrcode");
        JSONObject u = s.auth(p);
        switch (cmd.toLowerCase()) {
            case "vjointeam": {
                if (u == null) return Api.RELOGIN;
                JSONObject t = s.find("teams", "id", Store.lastNumber(code));
                if (t == null || !"2".equals(str(t, "state"))) return "未找到该团队";
                JSONObject m = s.where("members", x -> str(x, "idcard").equals(str(u, "idcard")) && str(x, "teamid").equals(str(t, "id")))
                        .stream().findFirst().orElse(null);
                if (m != null && "2".equals(str(m, "state"))) return "您已是团队成员:" + str(t, "unitname");
                if (m == null) s.rows("members").add(m = obj("teamid", str(t, "id"), "idcard", str(u, "idcard")));
                m.put("state", "2");
                return "加入团队成功:" + str(t, "unitname");
            }
            case "mobileprojecttiming":
            case "longproject":
                return u == null ? Api.RELOGIN : s.clock(u, s.find("projects", "id", Store.lastNumber(code)), cmd.equalsIgnoreCase("LongProject"));
            case "consume":
                return u == null ? json("request", "false", "message", Api.RELOGIN, "data", "")
                        : json("request", "true", "message", "", "data", enc(WAP + "shop/pay.html?shop=" + Store.lastNumber(code) + "&uid=" + str(u, "uid")));
            case "position": {
                if (u == null) return Api.RELOGIN;
                String at = Store.p(p, "Coordinate");
                if (at.isEmpty() || at.equals("null")) return "未能获取您的位置";
                u.put("position", at);
                u.put("positiontime", Store.now());
                return "位置上报成功:" + at;
            }
            case "updateuserface":
            case "userfacedata": {
                if (u == null) return json("message", Api.RELOGIN, "facevalidate", "0");
                byte[] img = s.uploadOf(Store.p(p, "imgurl"));
                if (img == null) return json("message", "人脸照片无效,请重新拍摄", "facevalidate", "0");
                JSONObject other = s.faceOwner(img);
                if (other != null && other != u) return json("message", "该人脸已绑定其他账号", "facevalidate", "0");
                u.put("faceurl", Store.p(p, "imgurl").substring(Store.p(p, "imgurl").indexOf("/upload/")));
                return json("message", "人脸信息采集成功", "facevalidate", "1");
            }
            case "facelogin":
            case "faceclock": {
                JSONObject who = s.faceOwner(s.uploadOf(Store.p(p, "imgurl")));
                if (cmd.equalsIgnoreCase("FaceLogin"))
                    return who == null ? json("request", "false", "message", "未能识别您的身份,请重新拍摄", "facevalidate", "0")
                            : JSON.toJSONString(obj("facevalidate", "1").fluentPutAll(s.login(who, "人脸识别登录成功")));
                if (u == null || "1".equals(str(u, "usertype"))) return json("message", Api.RELOGIN, "facevalidate", "0");
                if (who == null) return json("message", "未能识别该志愿者,请重新拍摄", "facevalidate", "0");
                return json("message", s.clock(who, s.find("projects", "id", Store.p(p, "projectid")), false), "facevalidate", "1");
            }
            case "pushintent": {
                if (u == null) return json("request", "false", "message", Api.RELOGIN);
                if ("1".equals(Store.p(p, "mode"))) u.put("clientid", Store.p(p, "uid"));
                else if (Store.p(p, "uid").equals(str(u, "clientid"))) u.remove("clientid");
                return json("request", "true", "message", "1".equals(Store.p(p, "mode")) ? "push login" : "push logout");
            }
            default:
                return "未知的指令:" + cmd;
        }
    }

    private static String json(Object... kv) {
        return JSON.toJSONString(obj(kv));
    }

    private static String enc(String url) {
        return URLEncoder.encode(url, StandardCharsets.UTF_8);
    }
}
