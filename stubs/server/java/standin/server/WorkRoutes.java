// Stand-in for the app's backend, homework part: Line/SelfLine homework correction (teacherapp/V2),
// students' wrong questions, the prints made from them and the class wrong-question book
// (library/V2, classWrongBook). Part of StandInServer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static standin.server.StandInServer.Fail;
import static standin.server.StandInServer.Req;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.o;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.sameSubject;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.today;

final class WorkRoutes {

    private WorkRoutes() {
    }

    /** Page states that still wait for a teacher: 0 new, 2 being corrected. */
    static boolean pending(JsonObject page) {
        int st = num(page, "status");
        return st == 0 || st == 2;
    }

    /** A homework page by id: {homework, page} from the Line homework, or {record, picture} from a House record. */
    static JsonObject[] picture(StandInServer s, String id) {
        for (JsonElement h : s.coll("homework")) {
            for (JsonElement p : h.getAsJsonObject().getAsJsonArray("list")) {
                if (str(p.getAsJsonObject(), "homeworkPictureId").equals(id)) return new JsonObject[]{h.getAsJsonObject(), p.getAsJsonObject()};
            }
        }
        for (JsonElement rec : s.coll("houseRecords")) {
            for (JsonElement sub : rec.getAsJsonObject().getAsJsonArray("subjectHomeworkList")) {
                for (JsonElement p : sub.getAsJsonObject().getAsJsonArray("homeworkPictureList")) {
                    if (str(p.getAsJsonObject(), "homeworkPictureId").equals(id)) {
                        JsonObject hw = o("vipId", str(rec.getAsJsonObject(), "vipId"), "courseName", str(sub.getAsJsonObject(), "subject"), "house", sub);
                        return new JsonObject[]{hw, p.getAsJsonObject()};
                    }
                }
            }
        }
        throw new Fail("002", "No homework picture " + id);
    }

    private static JsonArray homework(StandInServer s, Req r, boolean history) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.coll("homework")) {
            JsonObject h = e.getAsJsonObject();
            if (num(h, "type") != r.i("type", 0) || !sameSubject(str(h, "courseName"), r.s("subject"))) continue;
            if (!r.s("classId").isEmpty() && !str(h, "classId").equals(r.s("classId"))) continue;
            if (!str(h, "childName").contains(r.s("studentName"))) continue;
            boolean waiting = false;
            for (JsonElement p : h.getAsJsonArray("list")) waiting |= pending(p.getAsJsonObject());
            if (waiting != history) out.add(h);
        }
        return out;
    }

    static Set<String> ids(JsonArray list, String key) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : list) out.add(e.isJsonObject() ? str(e.getAsJsonObject(), key) : e.getAsString());
        return out;
    }

    private static String day(String d) {
        String t = d.trim().replace('.', '-').replace('/', '-');
        return t.matches("\\d{4}-\\d{2}-\\d{2}.*") ? t.substring(0, 10) : "";
    }

    /** The wrong-question tabs send "All subjects" or "Common" (全部, 通用) for every subject. */
    private static String anySubject(String subject) {
        String t = subject.trim().toLowerCase();
        return t.startsWith("all") || t.equals("common") || t.equals("全部") || t.equals("通用") ? "" : subject;
    }

    /** A student's (or, with vipId null, everyone's) wrong questions in a subject and date range. */
    static JsonArray wrongs(StandInServer s, Req r, String vipId, boolean includeDeleted) {
        JsonArray out = new JsonArray();
        String from = day(r.s("beginDate")), to = day(r.s("endDate"));
        for (JsonElement e : s.coll("wrongQuestions")) {
            JsonObject w = e.getAsJsonObject();
            if (vipId != null && !str(w, "vipId").equals(vipId)) continue;
            if (!includeDeleted && w.get("deleted").getAsBoolean()) continue;
            if (!sameSubject(str(w, "subject"), anySubject(r.s("subject")))) continue;
            String at = day(str(w, "createTime"));
            if ((!from.isEmpty() && at.compareTo(from) < 0) || (!to.isEmpty() && at.compareTo(to) > 0)) continue;
            out.add(w);
        }
        return out;
    }

    private static JsonArray inClass(StandInServer s, Req r) {
        JsonArray out = new JsonArray();
        Set<String> members = new HashSet<>();
        for (JsonElement st : s.where("students", "classId", r.s("classId"))) members.add(str(st.getAsJsonObject(), "vipId"));
        for (JsonElement w : wrongs(s, r, null, false)) if (members.contains(str(w.getAsJsonObject(), "vipId"))) out.add(w);
        return out;
    }

    private static JsonObject recommend(JsonObject q) {
        return o("questionId", str(q, "questionId"), "question", str(q, "question"), "difficultyLevel", num(q, "difficultyLevel"),
                "homeworkPictureUrl", str(q, "pictureUrl"), "questionJson", new JsonArray(), "errortype", q.has("errorReason") ? q.get("errorReason") : new JsonArray(),
                "errorReasonList", new JsonArray(), "difficultyLevelList", new JsonArray(), "questionCategoryList", new JsonArray(),
                "childQuestionList", new JsonArray(), "catatype", num(q, "type"), "select", 0);
    }

    static void register(final StandInServer s) {
        // ---- Line / SelfLine homework lists ----
        s.api("teacherapp/V2/homeworkList", r -> page(homework(s, r, false), r));
        s.api("teacherapp/V2/homeworkHistory", r -> page(homework(s, r, true), r));
        // its one reader (SelfLineHwHistoryActivity) takes "success" in "code" as success
        s.successCode("teacher/teacherapp/V2/homeworkHistory", "success");
        s.api("teacherapp/V2/errorWarnNoticeList", r -> {
            JsonArray all = s.coll("remindNotices"), list = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) list.add(all.get(i));
            return page(list, r);
        });

        // ---- correcting one page ----
        s.api("teacherapp/V2/beginPictureCorrection", r -> {
            JsonObject p = picture(s, r.s("homeworkPictureId"))[1];
            if (pending(p)) {
                p.addProperty("status", 2);
                p.addProperty("correctBeginTime", now());
            }
            return o("secondType", num(p, "secondType"), "status", num(p, "status"));
        });
        s.api("teacherapp/V2/submitCorrectHomework", r -> {
            JsonObject c = r.body.getAsJsonObject("corrects");
            if (c == null) throw new Fail("001", "Nothing to submit");
            JsonObject[] hp = picture(s, str(c, "homeworkPictureId"));
            JsonObject p = hp[1];
            String edit = str(c, "homeworkPictureEditPath");
            String url = edit.isEmpty() ? str(p, p.has("image") ? "image" : "homeworkPictureUrl")
                    : edit.startsWith("http") ? edit : "https://img.homework-cdn.example" + (edit.startsWith("/") ? "" : "/") + edit;
            p.addProperty("correctedPictureUrl", url);
            p.addProperty("homeworkComment", str(c, "homeworkComment"));
            p.add("corrects", c);
            p.addProperty("hasErrorFrame", r.i("hasErrorFrame", 0));
            if (hp[0].has("house")) {
                p.addProperty("correctStatus", 1);
                hp[0].getAsJsonObject("house").addProperty("correctionStatus", 1);
            } else {
                p.addProperty("status", 1);
            }
            JsonObject stats = AccountRoutes.role(AccountRoutes.role(r.account, "line"), "stats");
            stats.addProperty("correctCount", num(stats, "correctCount") + 1);
            stats.addProperty("picCount", num(stats, "picCount") + 1);
            // knowledge points marked wrong become the student's wrong questions
            JsonArray details = c.getAsJsonArray("knowledgeDetails");
            for (JsonElement d : details == null ? new JsonArray() : details) {
                if (num(d.getAsJsonObject(), "wrongCount") <= 0) continue;
                String detailId = str(d.getAsJsonObject(), "detailId");
                for (JsonElement k : s.coll("knowledge")) {
                    for (JsonElement kd : k.getAsJsonObject().getAsJsonArray("details")) {
                        if (!str(kd.getAsJsonObject(), "detailId").equals(detailId)) continue;
                        s.coll("wrongQuestions").add(o("questionId", s.newId("wq"), "vipId", str(hp[0], "vipId"), "subject", str(k.getAsJsonObject(), "subject"),
                                "moduleName", str(k.getAsJsonObject(), "module"), "knowledgeAlias", str(kd.getAsJsonObject(), "detailName"), "knowHowDetailId", detailId,
                                "homeworkId", str(hp[0], "homeworkId"), "homeworkPictureId", str(p, "homeworkPictureId"), "pictureUrl", url, "createTime", now(),
                                "week", "", "errorRate", 100, "difficultyLevel", 1, "errorReason", new JsonArray(), "type", 1, "question", "", "deleted", false));
                    }
                }
            }
            return o("secondType", num(p, "secondType"), "status", hp[0].has("house") ? 1 : num(p, "status"));
        });
        s.api("teacherapp/V2/sendVagueImgRemind", r -> {
            JsonObject[] hp = picture(s, r.s("homeworkPictureId"));
            int type = r.i("type", 0);
            hp[1].addProperty("status", type == 0 ? 1 : type == 1 ? 4 : type);
            if (type == 1) {
                s.coll("remindNotices").add(o("checkDate", today(), "week", "", "childName", str(hp[0], "childName"), "errorReason", "Blurry or incomplete photo",
                        "homeworkPictureId", r.s("homeworkPictureId"), "imgUrl", str(hp[0], "imgUrl"), "pictureUrl", str(hp[1], "homeworkPictureUrl"),
                        "subject", str(hp[0], "courseName"), "checker", str(r.account, "name")));
            }
            return o();
        });
        s.api("teacherapp/V2/homeworkToSmarttimePicture", r -> {
            JsonObject[] hp = picture(s, r.s("homeworkPictureId"));
            JsonArray pages = hp[0].has("house") ? hp[0].getAsJsonObject("house").getAsJsonArray("homeworkPictureList") : hp[0].getAsJsonArray("list");
            pages.remove(hp[1]);
            return o();
        });
        s.api("teacherapp/V2/rectifyCourseName", r -> {
            JsonObject[] hp = picture(s, r.s("homeworkPictureId"));
            if (hp[0].has("house")) throw new Fail("002", "A House record's subject can't be changed");
            hp[0].addProperty("courseName", r.s("courseName"));
            return o();
        });
        s.fixed("kmt/homeworkCorrect/V2/calculateAI", r -> {
            JsonObject p = picture(s, r.s("homeworkPictureId"))[1];
            return o("homeworkPictureEditPath", str(p, p.has("image") ? "image" : "homeworkPictureUrl"));
        });
        s.api("teacherapp/V2/recognitionResult", r -> {
            JsonObject p = picture(s, r.s("homeworkPictureId"))[1];
            return p.has("recognition") ? p.getAsJsonObject("recognition") : o("discernType", 2);
        });
        s.api("teacherapp/V2/answerFilterBooks", r -> {
            JsonObject hw = s.find("homework", "homeworkId", r.s("homeworkId"));
            JsonArray books = new JsonArray();
            for (JsonElement e : s.coll("answerBooks")) {
                JsonObject b = e.getAsJsonObject();
                if (hw != null && !sameSubject(str(b, "subject"), str(hw, "courseName"))) continue;
                books.add(o("type", 1, "bookId", str(b, "bookId"), "bookName", str(b, "bookName"), "grade", str(b, "grade"),
                        "knowledgeVersion", str(b, "knowledgeVersion"), "knowledgeVersionName", str(b, "knowledgeVersionName")));
            }
            JsonObject out = page(books, r);
            out.add("books", out.remove("list"));
            return out;
        });
        s.api("teacherapp/V2/answerFilterBookDetail", r -> {
            JsonArray units = new JsonArray();
            for (JsonElement u : s.need("answerBooks", "bookId", r.s("bookId")).getAsJsonArray("units")) {
                JsonArray periods = new JsonArray();
                for (JsonElement p : u.getAsJsonObject().getAsJsonArray("periods")) {
                    periods.add(o("type", 3, "periodId", str(p.getAsJsonObject(), "periodId"), "periodName", str(p.getAsJsonObject(), "periodName")));
                }
                units.add(o("type", 2, "unitId", str(u.getAsJsonObject(), "unitId"), "unitName", str(u.getAsJsonObject(), "unitName"), "periods", periods));
            }
            return o("units", units);
        });
        s.api("teacherapp/V2/answerList", r -> {
            for (JsonElement u : s.need("answerBooks", "bookId", r.s("bookId")).getAsJsonArray("units")) {
                for (JsonElement p : u.getAsJsonObject().getAsJsonArray("periods")) {
                    if (str(p.getAsJsonObject(), "periodId").equals(r.s("periodId"))) return o("list", p.getAsJsonObject().get("answers"), "startIndex", 0);
                }
            }
            throw new Fail("002", "No answers for this lesson");
        });
        s.api("teacherapp/V2/knowledgeDetails", r -> {
            JsonObject[] hp = picture(s, r.s("homeworkPictureId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("knowledge")) {
                JsonObject k = e.getAsJsonObject();
                if (!sameSubject(str(k, "subject"), str(hp[0], "courseName"))) continue;
                JsonArray details = new JsonArray();
                for (JsonElement d : k.getAsJsonArray("details")) {
                    details.add(o("detailId", str(d.getAsJsonObject(), "detailId"), "detailName", str(d.getAsJsonObject(), "detailName"),
                            "detailCount", "0", "rightCount", "0", "selected", 0));
                }
                list.add(o("howId", str(k, "howId"), "howName", str(k, "howName"), "details", details));
            }
            return o("list", list);
        });
        s.api("teacherapp/V2/findCompositionContentModule", r -> {
            JsonArray types = new JsonArray();
            for (JsonElement e : s.coll("compositionComments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject type = null;
                for (JsonElement t : types) if (str(t.getAsJsonObject(), "typeName").equals(str(c, "typeName"))) type = t.getAsJsonObject();
                if (type == null) types.add(type = o("typeName", str(c, "typeName"), "compositionCommentModuleList", new JsonArray()));
                type.getAsJsonArray("compositionCommentModuleList").add(o("compositionCommentModule", str(c, "module"), "typeName", str(c, "typeName"),
                        "type", num(c, "type"), "hasData", 1, "compositionCommentLevelList", new JsonArray()));
            }
            return o("compositionCommentTypeList", types);
        });
        s.api("teacherapp/V2/findCompositionContentDetail", r -> {
            for (JsonElement e : s.coll("compositionComments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "module").equals(r.s("compositionCommentModule")) && str(c, "typeName").equals(r.s("typeName"))) {
                    return o("compositionCommentLevelList", c.get("levels"));
                }
            }
            throw new Fail("002", "No comments for this module");
        });

        // ---- a student's wrong questions ----
        s.api("library/V2/wrongQuestionKnowModuleListV3", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : wrongs(s, r, r.s("vipId"), false)) {
                String m = str(e.getAsJsonObject(), "moduleName");
                JsonObject found = null;
                for (JsonElement x : list) if (str(x.getAsJsonObject(), "moduleName").equals(m)) found = x.getAsJsonObject();
                if (found == null) list.add(found = o("moduleName", m, "wrongQuestionSum", 0));
                found.addProperty("wrongQuestionSum", num(found, "wrongQuestionSum") + 1);
            }
            return o("list", list);
        });
        s.api("library/V2/wrongQuestionKnowledgeListV3", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : wrongs(s, r, r.s("vipId"), false)) {
                JsonObject w = e.getAsJsonObject();
                if (!r.s("module").isEmpty() && !str(w, "moduleName").equals(r.s("module"))) continue;
                JsonObject found = null;
                for (JsonElement x : list) if (str(x.getAsJsonObject(), "id").equals(str(w, "knowHowDetailId"))) found = x.getAsJsonObject();
                if (found == null) {
                    JsonArray detail = new JsonArray();
                    detail.add(o("knowHowDetailId", str(w, "knowHowDetailId"), "knowledgeVersion", 1));
                    list.add(found = o("id", str(w, "knowHowDetailId"), "knowledgeAlias", str(w, "knowledgeAlias"), "moduleName", str(w, "moduleName"),
                            "howDetailSortIdStr", str(w, "knowHowDetailId"), "knowHowDetailList", detail, "wrongQuestionSum", 0, "errorRate", num(w, "errorRate"),
                            "type", r.i("type", 1), "printType", 1, "questionStatus", 0, "createTime", str(w, "createTime")));
                }
                found.addProperty("wrongQuestionSum", num(found, "wrongQuestionSum") + 1);
            }
            return page(list, r);
        });
        s.api("library/V2/wrongBookQuestionListV4", r -> {
            Set<String> want = ids(r.arr("knowHowDetailList"), "knowHowDetailId");
            // type 6: the point was picked as questions, so only the question form is answered
            boolean questionForm = r.i("type", 1) == 6;
            JsonArray groups = new JsonArray(), questions = new JsonArray();
            for (JsonElement e : wrongs(s, r, r.s("vipId"), r.i("includeDeleted", 0) == 1)) {
                JsonObject w = e.getAsJsonObject();
                if (!want.isEmpty() && !want.contains(str(w, "knowHowDetailId"))) continue;
                // each wrong question in question form, with the recommended similar questions of its point
                JsonArray similar = new JsonArray();
                for (JsonElement q : s.where("recommendQuestions", "knowHowDetailId", str(w, "knowHowDetailId"))) {
                    similar.add(o("questionId", str(q.getAsJsonObject(), "questionId"), "question", str(q.getAsJsonObject(), "question")));
                }
                questions.add(StandInServer.with(recommend(w), "childQuestionList", similar));
                if (questionForm) continue;
                JsonObject g = null;
                for (JsonElement x : groups) if (str(x.getAsJsonObject(), "homeworkId").equals(str(w, "homeworkId"))) g = x.getAsJsonObject();
                if (g == null) {
                    groups.add(g = o("id", str(w, "homeworkId"), "homeworkId", str(w, "homeworkId"), "createTime", str(w, "createTime"), "week", str(w, "week"),
                            "img", str(w, "pictureUrl"), "moduleName", str(w, "moduleName"), "knowledgeAlias", str(w, "knowledgeAlias"),
                            "type", r.i("type", 1), "pictureList", new JsonArray(), "knowHowDetailList", new JsonArray()));
                }
                JsonArray wq = new JsonArray();
                wq.add(o("questionId", str(w, "questionId")));
                g.getAsJsonArray("pictureList").add(o("homeworkPictureId", str(w, "homeworkPictureId"), "pictureUrl", str(w, "pictureUrl"), "wrongQuestionList", wq));
                g.getAsJsonArray("knowHowDetailList").add(o("knowHowDetailId", str(w, "knowHowDetailId"), "knowledgeVersion", 1));
            }
            JsonObject out = page(groups, r);
            out.addProperty("questionType", questionForm ? 2 : r.i("type", 1));
            out.add("questionList", questions);
            return out;
        });
        s.api("library/V2/wrongQuestionDelete", r -> {
            Set<String> want = ids(r.arr("knowHowDetailList"), "knowHowDetailId");
            int n = 0;
            for (JsonElement e : s.where("wrongQuestions", "homeworkId", r.s("homeworkId"))) {
                if (want.isEmpty() || want.contains(str(e.getAsJsonObject(), "knowHowDetailId"))) {
                    e.getAsJsonObject().addProperty("deleted", true);
                    n++;
                }
            }
            if (n == 0) throw new Fail("002", "No wrong questions to delete");
            return o();
        });
        s.api("library/V2/wrongBookQuestionDelete", r -> {
            JsonObject w = s.need("wrongQuestions", "questionId", r.s("questionId"));
            w.addProperty("deleted", true);
            return o();
        });

        // ---- prints of wrong questions ----
        s.api("library/V2/generateWrongQuestionPdf", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            return o("printingId", str(HouseRoutes.newPrint(s, "wrong", r, str(st, "childName") + " " + r.s("subject") + " wrong questions"), "printingId"));
        });
        s.api("library/V2/getPrintingList", r -> page(r.s("classId").isEmpty() ? HouseRoutes.prints(s, "wrong", "vipId", r.s("vipId"))
                : HouseRoutes.prints(s, "class", "classId", r.s("classId")), r));
        s.api("library/V2/modifyPrinting", r -> {
            if (r.s("newName").trim().isEmpty()) throw new Fail("001", "Please enter a name");
            s.need("printings", "printingId", r.s("printingId")).addProperty("fileName", r.s("newName"));
            return o();
        });
        s.api("library/V2/delPrinting", r -> HouseRoutes.delete(s, r));
        s.api("library/V2/cancelPrinting", r -> {
            s.need("printings", "printingId", r.s("printingId")).addProperty("status", 2);
            return o();
        });
        s.api("library/V2/completePrinting", r -> {
            s.need("printings", "printingId", r.s("printingId")).addProperty("status", 3);
            return o();
        });
        s.api("library/V2/regeneratePrinting", r -> HouseRoutes.regenerate(s, r));

        // ---- class wrong-question book ----
        s.api("classWrongBook/classList", r -> o("list", s.coll("classes")));
        s.api("classWrongBook/wrongQuestionKnowledgeList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : inClass(s, r)) {
                JsonObject w = e.getAsJsonObject();
                boolean seen = false;
                for (JsonElement x : list) seen |= str(x.getAsJsonObject(), "detailName").equals(str(w, "knowledgeAlias"));
                if (seen) continue;
                JsonArray detailIds = new JsonArray();
                detailIds.add(str(w, "knowHowDetailId"));
                list.add(o("detailName", str(w, "knowledgeAlias"), "detailIds", detailIds, "select", 0));
            }
            return o("list", list);
        });
        s.api("classWrongBook/studentList", r -> {
            Set<String> want = ids(r.arr("detailIds"), "detailId");
            JsonArray list = new JsonArray();
            for (JsonElement st : s.where("students", "classId", r.s("classId"))) {
                JsonArray points = new JsonArray();
                for (JsonElement e : wrongs(s, r, str(st.getAsJsonObject(), "vipId"), false)) {
                    JsonObject w = e.getAsJsonObject();
                    if (!want.isEmpty() && !want.contains(str(w, "knowHowDetailId"))) continue;
                    JsonObject point = null;
                    for (JsonElement x : points) if (str(x.getAsJsonObject(), "detailName").equals(str(w, "knowledgeAlias"))) point = x.getAsJsonObject();
                    if (point == null) points.add(point = o("detailName", str(w, "knowledgeAlias"), "questionList", new JsonArray()));
                    point.getAsJsonArray("questionList").add(o("questionId", str(w, "questionId"), "difficultyLevel", num(w, "difficultyLevel"),
                            "errorReason", w.get("errorReason"), "type", num(w, "type")));
                }
                if (points.size() > 0) list.add(o("vipId", str(st.getAsJsonObject(), "vipId"), "childName", str(st.getAsJsonObject(), "childName"), "list", points, "select", 0));
            }
            return o("list", list);
        });
        s.api("classWrongBook/wrongBookQuestionList", r -> {
            Set<String> want = ids(r.arr("detailIds"), "detailId");
            JsonArray list = new JsonArray();
            for (JsonElement e : wrongs(s, r, r.s("vipId"), false)) {
                JsonObject w = e.getAsJsonObject();
                if (!want.isEmpty() && !want.contains(str(w, "knowHowDetailId"))) continue;
                JsonObject point = null;
                for (JsonElement x : list) if (str(x.getAsJsonObject(), "detailName").equals(str(w, "knowledgeAlias"))) point = x.getAsJsonObject();
                if (point == null) list.add(point = o("detailName", str(w, "knowledgeAlias"), "questionList", new JsonArray()));
                point.getAsJsonArray("questionList").add(recommend(w));
            }
            return o("list", list);
        });
        s.api("classWrongBook/generateWrongQuestionPdf", r -> {
            JsonObject c = s.need("classes", "classId", r.s("classId"));
            return o("printingId", str(HouseRoutes.newPrint(s, "class", r, str(c, "className") + " " + r.s("subject") + " wrong questions"), "printingId"));
        });
        s.api("classWrongBook/regeneratePrinting", r -> HouseRoutes.regenerate(s, r));
        s.api("classWrongBook/getPrintingList", r -> page(HouseRoutes.prints(s, "class", "classId", r.s("classId")), r));
    }
}
