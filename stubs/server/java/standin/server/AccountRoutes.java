// Stand-in for the app's backend (accounts, login, roles, settings, audits of the teacher's own
// profile, uploads' STS tokens) and for WeChat's OAuth endpoints. Part of StandInServer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static standin.server.StandInServer.IMG;
import static standin.server.StandInServer.Fail;
import static standin.server.StandInServer.Req;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.o;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.today;

/**
 * Answers the account-side API by reading and changing records in the server's shared data.
 * register() binds each path to a handler, and the handlers find or create entries in "accounts";
 * a login adds a "sessions" entry whose token accountOf() maps back to its account. Verification
 * codes are stored in "smsCodes", and checkCode() compares against the newest one for a phone, so
 * a code must be requested before a check, reset or bind can use it. role() creates each per-role
 * sub-object on first access, so profile reads on a fresh account see an empty object rather than
 * null. wechat() answers the two OAuth calls from seeded "wechatUsers", and the unionid it hands
 * out is what appLoginNew and bindWeixin match accounts by.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    private static final Random RANDOM = new Random();

    /** The account a token was handed out to, or null. */
    static JsonObject accountOf(StandInServer s, String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject session = s.find("sessions", "token", token);
        return session == null ? null : s.find("accounts", "userId", str(session, "userId"));
    }

    private static JsonObject login(StandInServer s, JsonObject acct, Req r) {
        String token = "tk-" + UUID.randomUUID();
        s.coll("sessions").add(o("token", token, "userId", str(acct, "userId")));
        if (r.body.has("alias")) acct.add("alias", r.body.get("alias"));
        return loginData(acct, token);
    }

    private static JsonObject loginData(JsonObject acct, String token) {
        return o("accessToken", token, "roleType", str(acct, "roleType"), "roleTypeList", acct.get("roleTypeList"),
                "userId", str(acct, "userId"), "userMobile", str(acct, "phone"));
    }

    private static JsonObject byPhone(StandInServer s, String phone) {
        if (phone.isEmpty()) throw new Fail("001", "Please enter the phone number");
        return s.find("accounts", "phone", phone);
    }

    private static void checkPassword(JsonObject acct, String given, String code) {
        if (!given.equals(str(acct, "password"))) throw new Fail(code, "Wrong phone number or password");
    }

    /** The code last sent to the phone. */
    private static void checkCode(StandInServer s, String phone, String vcode) {
        JsonObject last = null;
        for (JsonElement e : s.coll("smsCodes")) {
            if (str(e.getAsJsonObject(), "phone").equals(phone)) last = e.getAsJsonObject();
        }
        if (last == null || !str(last, "code").equals(vcode)) throw new Fail("003", "Wrong verification code");
    }

    /** A part of a record (an account's role data and the like), made empty on first use. */
    static JsonObject role(JsonObject acct, String name) {
        if (!acct.has(name)) acct.add(name, new JsonObject());
        return acct.getAsJsonObject(name);
    }

    static void register(final StandInServer s) {
        s.open("teacher/teacherapp/V2/appPasswordLoginNewV2", "teacher/teacherapp/V2/appLoginNew", "teacher/teacherapp/V2/phoneRegisterV2",
                "teacher/teacherapp/V2/getVerificationCodeV3", "teacher/teacherapp/V2/verification/codeV2", "teacher/teacherapp/V2/reset/passwordV2",
                "teacher/teacherapp/V2/version", "teacher/teacherapp/V2/famousSaying", "common/common/getSystemTime");

        // ---- login, registration, codes, passwords ----
        s.api("teacherapp/V2/appPasswordLoginNewV2", r -> {
            JsonObject acct = byPhone(s, r.s("phone"));
            if (acct == null) throw new Fail("011", "Wrong phone number or password");
            checkPassword(acct, r.s("password"), "011");
            return login(s, acct, r);
        });
        s.api("teacherapp/V2/getVerificationCodeV3", r -> {
            if (r.s("phone").isEmpty()) throw new Fail("001", "Please enter the phone number");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.coll("smsCodes").add(o("phone", r.s("phone"), "code", code, "type", r.s("type"), "time", now()));
            return o();
        });
        s.api("teacherapp/V2/verification/codeV2", r -> {
            checkCode(s, r.s("phone"), r.s("vcode"));
            boolean known = s.find("accounts", "phone", r.s("phone")) != null;
            return o("hasReg", known ? "1" : "2");
        });
        s.api("teacherapp/V2/phoneRegisterV2", r -> {
            if (r.s("phone").isEmpty() || r.s("password").isEmpty()) throw new Fail("001", "Please enter the phone number and password");
            if (s.find("accounts", "phone", r.s("phone")) != null) throw new Fail("004", "This phone number is already registered");
            JsonObject acct = o("userId", s.newId("u"), "phone", r.s("phone"), "password", r.s("password"), "name", "",
                    "photo", "", "roleTypeList", new JsonArray(), "roleType", "", "isRemind", 1, "isOnline", 0, "unionid", "",
                    "cacheNum", 0, "lib", o("status", 1));
            s.coll("accounts").add(acct);
            return login(s, acct, r);
        });
        s.api("teacherapp/V2/reset/passwordV2", r -> {
            checkCode(s, r.s("phone"), r.s("vcode"));
            JsonObject acct = byPhone(s, r.s("phone"));
            if (acct == null) throw new Fail("006", "This phone number is not registered");
            acct.addProperty("password", r.s("password"));
            return o("_msg", "Password reset, please log in");
        });
        s.api("teacherapp/V2/phoneandpassword/bindV2", r -> {
            checkCode(s, r.s("phone"), r.s("vcode"));
            r.account.addProperty("phone", r.s("phone"));
            r.account.addProperty("password", r.s("password"));
            return o();
        });
        s.api("teacherapp/V2/verification/passwodV2", r -> {
            checkPassword(r.account, r.s("password"), "005");
            return o();
        });
        s.api("teacherapp/V2/updatebind/phoneV2", r -> {
            checkCode(s, r.s("phone"), r.s("vcode"));
            checkPassword(r.account, r.s("password"), "005");
            r.account.addProperty("phone", r.s("phone"));
            return o();
        });
        s.api("teacherapp/V2/update/passwordV2", r -> {
            checkPassword(r.account, r.s("oldPassword"), "005");
            r.account.addProperty("password", r.s("password"));
            return o("_msg", "Password changed");
        });
        s.api("teacherapp/V2/logout", r -> {
            s.remove("sessions", "token", r.token);
            return o();
        });

        // ---- WeChat login and bind (after the OAuth exchange below) ----
        s.api("teacherapp/V2/appLoginNew", r -> {
            if (r.s("unionid").isEmpty()) throw new Fail("001", "WeChat authorisation failed");
            JsonObject acct = s.find("accounts", "unionid", r.s("unionid"));
            if (acct == null) {
                acct = o("userId", s.newId("u"), "phone", "", "password", "", "name", r.s("nickname"), "photo", "",
                        "roleTypeList", new JsonArray(), "roleType", "", "isRemind", 1, "isOnline", 0, "unionid", r.s("unionid"),
                        "cacheNum", 0, "lib", o("status", 1));
                s.coll("accounts").add(acct);
            }
            return login(s, acct, r);
        });
        s.api("teacherapp/V2/bindWeixin", r -> {
            JsonObject other = s.find("accounts", "unionid", r.s("unionid"));
            if (r.s("unionid").isEmpty() || (other != null && other != r.account)) throw new Fail("007", "This WeChat account is bound to another user");
            r.account.addProperty("unionid", r.s("unionid"));
            return o();
        });

        // ---- app start, hub, roles ----
        s.api("teacherapp/V2/version", r -> s.db.getAsJsonObject("version"));
        s.api("teacherapp/V2/famousSaying", r -> {
            JsonArray all = s.coll("sayings");
            int n = num(s.db, "sayingCalls");
            s.db.addProperty("sayingCalls", n + 1);
            return all.get(n % all.size()).getAsJsonObject();
        });
        // the server's clock; "clockOffsetMinutes" in the data sets it apart from this machine's
        s.fixed("common/common/getSystemTime", r -> o("systemTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + 60000L * num(s.db, "clockOffsetMinutes")))));
        s.api("homepage", r -> {
            JsonObject a = r.account;
            boolean waiting = false;
            for (JsonElement e : s.coll("homework")) {
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray("list")) waiting |= num(p.getAsJsonObject(), "status") == 0;
            }
            boolean problems = s.where("problems", "resolutionStatus", "0").size() > 0;
            return o("teacherName", str(a, "name"), "roleTypeList", a.get("roleTypeList"), "tPhoto", photo(a),
                    "status", num(role(a, "lib"), "status"), "homeworkWaitingCorrect", waiting, "difficultQuestionWaitingAnswer", problems);
        });
        s.api("teacherapp/V2/getRoleNew", r -> loginData(r.account, r.token));
        s.api("teacherapp/V2/changeRoleNew", r -> {
            r.account.addProperty("roleType", r.s("roleType"));
            return o("isRemind", num(r.account, "isRemind"), "roleType", r.s("roleType"),
                    "isBindWeixin", str(r.account, "unionid").isEmpty() ? 0 : 1, "userPhoto", str(r.account, "photo").isEmpty() ? "" : "/files/" + str(r.account, "photo"));
        });
        s.api("teacherapp/V2/roleLogout", r -> {
            if (r.s("roleType").equals(str(r.account, "roleType"))) r.account.addProperty("roleType", "");
            return o();
        });
        s.fixed("common/common/cancelRole", r -> {
            JsonArray roles = r.account.getAsJsonArray("roleTypeList");
            for (int i = 0; i < roles.size(); i++) if (roles.get(i).getAsString().equals(str(r.account, "roleType"))) roles.remove(i);
            r.account.addProperty("roleType", "");
            return o();
        });

        // ---- settings ----
        s.api("settings", r -> o("listeningAudioCacheNum", num(r.account, "cacheNum"), "telephone", str(r.account, "phone"),
                "boundWeChat", !str(r.account, "unionid").isEmpty(), "acceptPushMessages", num(r.account, "isRemind") == 1));
        s.api("teacherapp/V2/setIsRemind", r -> {
            r.account.addProperty("isRemind", r.i("isRemind", 1));
            return o();
        });
        s.api("library/V2/getCacheList", r -> o("list", s.db.get("cacheOptions")));
        s.api("library/V2/recordCacheNum", r -> {
            r.account.addProperty("cacheNum", r.i("cacheNum", 0));
            return o();
        });
        s.api("library/V2/getCacheNum", r -> o("cacheNum", num(r.account, "cacheNum")));

        // ---- school (library) teacher audit ----
        s.api("teacherapp/V2/findLibTeacherAuditInfo", r -> libInfo(s, r.account));
        s.api("teacherapp/V2/registerV4", r -> {
            JsonObject lib = s.need("libs", "libId", r.s("libId"));
            JsonArray types = new JsonArray();
            for (JsonElement e : r.arr("typeStr")) types.add(Integer.parseInt(e.getAsString().trim()));
            JsonObject l = role(r.account, "lib");
            l.addProperty("teacherName", r.s("teacherName"));
            l.addProperty("libId", r.s("libId"));
            l.addProperty("libName", str(lib, "libName"));
            l.add("subjectList", r.arr("subject"));
            l.add("typeList", types);
            l.addProperty("status", 2);
            r.account.addProperty("name", str(l, "teacherName"));
            return o();
        });
        s.api("teacherapp/V2/libList", r -> cities(s, r.s("libName"), "libName"));

        // ---- Line teacher (role 1) profile, status and online state ----
        s.api("teacherapp/V2/checkStatus", r -> {
            JsonObject l = role(r.account, "line");
            return o("teacherName", str(r.account, "name"), "type", num(l, "type"), "status", num(l, "status"), "auditFailureReason", str(l, "auditFailureReason"));
        });
        s.api("teacherapp/V2/myInfo", r -> role(role(r.account, "line"), "info"));
        s.api("teacherapp/V2/updateInfoV2", r -> {
            JsonObject info = role(role(r.account, "line"), "info");
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) if (!e.getKey().equals("type")) info.add(e.getKey(), e.getValue());
            return o();
        });
        s.api("teacherapp/V2/getTeacherInfo", r -> {
            JsonObject stats = role(role(r.account, "line"), "stats").deepCopy();
            stats.addProperty("name", str(r.account, "name"));
            stats.addProperty("tphoto", photo(r.account));
            stats.addProperty("photo", photo(r.account));
            return stats;
        });
        s.api("teacherapp/V2/correctTeacherInfo", r -> o("photo", photo(r.account)));
        s.api("teacherapp/V2/getIsOnline", r -> o("isOnline", num(r.account, "isOnline")));
        s.api("teacherapp/V2/settingIsOnline", r -> {
            r.account.addProperty("isOnline", r.i("isOnline", 0));
            s.coll("onlineLog").add(o("userId", r.uid(), "date", today(), "time", now().substring(11), "status", r.i("isOnline", 0) == 1 ? "online" : "offline"));
            return o();
        });
        s.api("teacherapp/V2/loginList", r -> {
            JsonArray days = new JsonArray();
            JsonArray log = s.where("onlineLog", "userId", r.uid());
            for (int i = log.size() - 1; i >= 0; i--) {
                JsonObject e = log.get(i).getAsJsonObject();
                JsonObject day = null;
                for (JsonElement d : days) if (str(d.getAsJsonObject(), "date").equals(str(e, "date"))) day = d.getAsJsonObject();
                if (day == null) days.add(day = o("date", str(e, "date"), "timeList", new JsonArray()));
                day.getAsJsonArray("timeList").add(o("time", str(e, "time"), "status", str(e, "status")));
            }
            return page(days, r);
        });
        s.api("teacherapp/V2/bankList", r -> o("list", s.coll("banks")));
        s.api("teacherapp/V2/bindTelPhone", r -> {
            checkCode(s, r.s("phone"), r.s("vcode"));
            JsonObject info = role(role(r.account, "line"), "info");
            info.addProperty("phone", r.s("phone"));
            return o();
        });

        // ---- Organ teacher (role 3) profile ----
        s.api("teacherapp/V2/orgMyInfo", r -> organ(r.account));
        s.api("organization/V2/newGetMyInfo", r -> organ(r.account));
        s.api("organization/V2/saveInfoV2", r -> {
            JsonObject org = role(r.account, "organ");
            for (String k : new String[]{"certification", "course", "idCon", "idFace", "name", "orgId", "sex", "telephone"}) {
                if (r.body.has(k)) org.addProperty(k, r.s(k));
            }
            JsonObject known = s.find("organizations", "orgId", r.s("orgId"));
            org.addProperty("organization", known != null ? str(known, "name") : r.s("orgId"));
            org.addProperty("approveStatus", 2);
            org.addProperty("isFirst", 0);
            return o();
        });
        s.api("organization/V2/getOrganizationList", r -> {
            JsonArray hits = new JsonArray();
            for (JsonElement e : s.coll("organizations")) if (str(e.getAsJsonObject(), "name").contains(r.s("name"))) hits.add(e);
            return page(hits, r);
        });

        // ---- House / SelfLine teacher profile ----
        s.api("organization/V2/getMyInfo", r -> {
            JsonArray children = new JsonArray();
            for (JsonElement e : s.coll("students")) {
                JsonObject st = e.getAsJsonObject();
                children.add(o("imgUrl", str(st, "imgUrl"), "leagueName", str(st, "className"), "serviceTime", str(st, "serviceTime"), "studentName", str(st, "childName")));
            }
            JsonObject org = role(r.account, "organ");
            return o("name", str(r.account, "name"), "photo", photo(r.account), "orgName", str(org, "organization"), "telephone", str(r.account, "phone"),
                    "childList", children, "roleTypeList", r.account.get("roleTypeList"), "teachingSubjectList", r.account.get("subjects"));
        });

        // ---- Master teacher (role 6) application and profile ----
        s.fixed("curator/curator/V1/checkStatus", r -> {
            JsonObject m = role(r.account, "master");
            JsonObject lib = s.find("libs", "libId", str(m, "libId"));
            return o("status", num(m, "status"), "curatorName", str(m, "curatorName"), "auditFailureReason", str(m, "auditFailureReason"),
                    "phone", str(s.db, "servicePhone"), "libId", str(m, "libId"), "libName", lib == null ? "" : str(lib, "libName"));
        });
        s.api("teacherapp/V2/perfectInfo", r -> {
            s.need("libs", "libId", r.s("libId"));
            JsonObject m = role(r.account, "master");
            m.addProperty("curatorName", r.s("curatorName"));
            m.addProperty("libId", r.s("libId"));
            m.addProperty("status", 2);
            m.addProperty("auditFailureReason", "");
            return o();
        });
        s.fixed("curator/curator/V1/libList", r -> cities(s, r.s("cityName"), "city"));
        s.fixed("curator/curator/V1/myInfo", r -> masterInfo(s, r.account));
        s.fixed("curator/curator/V1/myInfo2", r -> masterInfo(s, r.account));

        // ---- uploads: STS token for a PUT to this server's OSS stand-in (path-style /bucket/key, since
        // the endpoint is an IP) ----
        s.fixed("common/common/getOssfsTokenFileExt", r -> {
            String ext = r.s("fileExt").isEmpty() ? ".jpg" : r.s("fileExt");
            return o("accessKeyId", "STS.stand-in", "accessKeySecret", "stand-in-secret", "securityToken", "stand-in-token",
                    "endpoint", s.baseUrl(), "bucket", "teacher-files", "uploadImgPath", "/upload/" + today() + "/" + s.newId("f") + ext);
        });
    }

    static String photo(JsonObject acct) {
        return str(acct, "photo").isEmpty() ? "" : IMG + str(acct, "photo");
    }

    private static JsonObject libInfo(StandInServer s, JsonObject acct) {
        JsonObject l = o("teacherName", str(acct, "name"), "libId", "", "libName", "", "status", 1, "subjectList", new JsonArray(), "typeList", new JsonArray());
        for (Map.Entry<String, JsonElement> e : role(acct, "lib").entrySet()) l.add(e.getKey(), e.getValue());
        return l;
    }

    private static JsonObject organ(JsonObject acct) {
        JsonObject org = role(acct, "organ").deepCopy();
        if (!str(acct, "photo").isEmpty() && str(org, "photo").isEmpty()) org.addProperty("photo", photo(acct));
        return org;
    }

    /** Libraries (school campuses) grouped by city, those whose field contains the search text. */
    private static JsonObject cities(StandInServer s, String search, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.coll("libs")) {
            JsonObject lib = e.getAsJsonObject();
            if (!str(lib, field).contains(search)) continue;
            JsonObject city = null;
            for (JsonElement c : out) if (str(c.getAsJsonObject(), "city").equals(str(lib, "city"))) city = c.getAsJsonObject();
            if (city == null) out.add(city = o("city", str(lib, "city"), "libList", new JsonArray()));
            city.getAsJsonArray("libList").add(o("libId", str(lib, "libId"), "libName", str(lib, "libName")));
        }
        return o("cityList", out);
    }

    private static JsonObject masterInfo(StandInServer s, JsonObject acct) {
        JsonObject m = role(acct, "master");
        JsonObject info = m.deepCopy();
        info.addProperty("photo", photo(acct));
        info.addProperty("phone", str(acct, "phone"));
        info.addProperty("studentNum", s.where("students", "libId", str(m, "libId")).size());
        info.addProperty("teacherNum", s.where("teachers", "status", "4").size());
        info.addProperty("auditNum", s.where("teachers", "status", "2").size() + s.where("libAudits", "libId", str(m, "libId")).size());
        JsonObject lib = s.find("libs", "libId", str(m, "libId"));
        info.addProperty("orgName", lib == null ? "" : str(lib, "libName"));
        return info;
    }

    // ---- WeChat OAuth: /sns/oauth2/access_token (code -> token) and /sns/userinfo ----

    static JsonObject wechat(StandInServer s, String path, Map<String, String> q) {
        // appid, secret and grant_type are never read, and the seeded code is not consumed, so the
        // same code can be exchanged any number of times. WeChat, by contrast, checks the app
        // credentials and accepts a code only once, within a few minutes of issue.
        if (path.endsWith("/oauth2/access_token")) {
            JsonObject user = s.find("wechatUsers", "code", String.valueOf(q.get("code")));
            if (user == null) return o("errcode", 40029, "errmsg", "invalid code");
            // Each exchange overwrites the user's stored token, so an earlier token stops matching
            // /userinfo. The token never times out despite the expires_in of 7200, and
            // refresh_token is one fixed value for everyone, unlike WeChat's expiring, per-user
            // tokens.
            String token = "wx-" + UUID.randomUUID();
            user.addProperty("access_token", token);
            return o("access_token", token, "expires_in", 7200, "refresh_token", "wx-refresh", "openid", str(user, "openid"),
                    "scope", "snsapi_userinfo", "unionid", str(user, "unionid"));
        }
        if (path.endsWith("/userinfo")) {
            JsonObject user = s.find("wechatUsers", "access_token", String.valueOf(q.get("access_token")));
            if (user == null || !str(user, "openid").equals(q.get("openid"))) return o("errcode", 40001, "errmsg", "invalid credential");
            // The reply is the whole seeded record minus code and access_token, so the fields it
            // carries depend on the seed data rather than on WeChat's fixed userinfo field set.
            JsonObject info = user.deepCopy();
            info.remove("code");
            info.remove("access_token");
            info.add("privilege", new JsonArray());
            return info;
        }
        return o("errcode", 40066, "errmsg", "invalid url");
    }
}
