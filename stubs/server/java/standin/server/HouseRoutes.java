// Stand-in for the app's backend, House teacher part: students and their daily records, photo
// uploads, sign-in, feedback, stage evaluations, semester reviews, study resources and listening
// audio (mostly library/V2). Part of StandInServer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.server.StandInServer.Fail;
import static standin.server.StandInServer.Req;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.o;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.sameSubject;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.today;
import static standin.server.StandInServer.with;

final class HouseRoutes {

    private HouseRoutes() {
    }

    static final String[] SUBJECTS = {"Chinese", "Math", "English"};

    static boolean served(JsonObject st) {
        JsonArray zyb = st.getAsJsonArray("zybServiceList");
        return num(st, "serviceType") > 0 && !(zyb != null && zyb.size() == 1 && zyb.get(0).getAsInt() == 5);
    }

    /** Confirmed students, by class and a part of the name; no one with a service left is a "009". */
    static JsonArray myStudents(StandInServer s, Req r, boolean needService) {
        JsonArray out = new JsonArray();
        boolean anyServed = false;
        for (JsonElement e : s.coll("students")) {
            JsonObject st = e.getAsJsonObject();
            if (!st.get("confirmed").getAsBoolean()) continue;
            anyServed |= served(st);
            if (!r.s("classId").isEmpty() && !str(st, "classId").equals(r.s("classId"))) continue;
            if (!str(st, "childName").contains(r.s("studentName"))) continue;
            out.add(st);
        }
        if (needService && !anyServed) throw new Fail("009", "None of your students has an active service");
        return out;
    }

    static JsonObject record(StandInServer s, String vipId, String date) {
        JsonObject found = null;
        for (JsonElement e : s.coll("houseRecords")) {
            JsonObject rec = e.getAsJsonObject();
            if (str(rec, "vipId").equals(vipId) && (date.isEmpty() || str(rec, "date").equals(date))) found = rec;
        }
        return found;
    }

    /** Today's record of a student, made on first use with a blank entry per subject. */
    static JsonObject todayRecord(StandInServer s, JsonObject acct, String vipId) {
        s.need("students", "vipId", vipId);
        JsonObject rec = record(s, vipId, today());
        if (rec == null) {
            JsonArray subjects = new JsonArray();
            for (String sub : SUBJECTS) {
                subjects.add(o("subject", sub, "canCorrect", true, "startTime", 0, "endTime", 0, "finishState", 0, "correctionStatus", 0,
                        "unfinishedList", new JsonArray(), "homeworkPictureList", new JsonArray()));
            }
            rec = o("pushId", s.newId("r"), "vipId", vipId, "date", today(), "finished", false, "suggestion", "",
                    "teacherName", str(acct, "name"), "teacherImg", str(acct, "photo").isEmpty() ? "" : "/files/" + str(acct, "photo"),
                    "learningState", s.db.get("learningStates").deepCopy(), "voiceKeyList", new JsonArray(), "checkInPictureList", new JsonArray(),
                    "subjectHomeworkList", subjects);
            s.coll("houseRecords").add(rec);
        }
        return rec;
    }

    static JsonObject subjectOf(JsonObject rec, String subject) {
        for (JsonElement e : rec.getAsJsonArray("subjectHomeworkList")) {
            if (sameSubject(str(e.getAsJsonObject(), "subject"), subject)) return e.getAsJsonObject();
        }
        throw new Fail("002", "No " + subject + " homework in this record");
    }

    /** A student as the lists read it (StudentInfoData, HouseTaskData and the like). */
    static JsonObject studentView(JsonObject st) {
        JsonObject v = st.deepCopy();
        v.remove("signed");
        v.add("name", st.get("childName"));
        v.add("photo", st.get("imgUrl"));
        return v;
    }

    private static JsonObject task(JsonObject st, JsonObject rec) {
        JsonObject t = studentView(st);
        t.addProperty("isEdit", rec == null ? 0 : 1);
        if (rec == null) {
            t.add("subjectHomeworkList", new JsonArray());
            return t;
        }
        JsonArray subjects = new JsonArray();
        int submitted = 0, corrected = 0;
        String cover = "";
        for (JsonElement e : rec.getAsJsonArray("subjectHomeworkList")) {
            JsonObject sub = e.getAsJsonObject();
            JsonArray pics = sub.getAsJsonArray("homeworkPictureList");
            for (JsonElement p : pics) {
                submitted++;
                if (num(p.getAsJsonObject(), "correctStatus") == 1) corrected++;
                if (cover.isEmpty()) cover = str(p.getAsJsonObject(), "image");
            }
            subjects.add(o("subject", str(sub, "subject"), "homeworkNum", pics.size(), "status", num(sub, "finishState")));
        }
        t.addProperty("pushId", str(rec, "pushId"));
        t.addProperty("coverUrl", cover);
        t.add("subjectHomeworkList", subjects);
        t.addProperty("submitHomeworkNum", submitted);
        t.addProperty("correctHomeworkNum", corrected);
        return t;
    }

    /** A picture of a House record, as a homework page (ZuoyeMohuData). */
    static JsonObject pageOf(JsonObject pic) {
        return o("homeworkPictureId", str(pic, "homeworkPictureId"), "homeworkPictureUrl", str(pic, "image"),
                "correctedPictureUrl", str(pic, "correctedPictureUrl"), "status", num(pic, "correctStatus") == 1 ? 1 : 0, "secondType", 0,
                "homeworkComment", str(pic, "homeworkComment"), "isComposition", 0, "compositionCorrected", 0, "isFeedback", 0);
    }

    private static JsonObject correctList(JsonObject rec, JsonObject sub) {
        JsonArray pages = new JsonArray(), comments = new JsonArray(), unfinished = new JsonArray();
        for (JsonElement p : sub.getAsJsonArray("homeworkPictureList")) {
            pages.add(pageOf(p.getAsJsonObject()));
            if (!str(p.getAsJsonObject(), "homeworkComment").isEmpty()) {
                comments.add(o("homeworkComment", str(p.getAsJsonObject(), "homeworkComment"), "homeworkCommentUrl", "", "isComposition", 0));
            }
        }
        for (JsonElement u : sub.getAsJsonArray("unfinishedList")) unfinished.add(str(u.getAsJsonObject(), "name"));
        return o("subject", str(sub, "subject"), "correctionStatus", num(sub, "correctionStatus"), "correctTeacherId", "u1",
                "homeworkList", pages, "homeworkCommentList", comments, "unfinishedList", unfinished,
                "wrongItemList", sub.has("wrongItemList") ? sub.get("wrongItemList") : new JsonArray(),
                "relateKnowledgeList", sub.has("relateKnowledgeList") ? sub.get("relateKnowledgeList") : new JsonArray(),
                "wrongQuestionKnowledgeList", new JsonArray(), "homeworkId", str(rec, "pushId") + "-" + str(sub, "subject"), "homeworkTime", str(rec, "date"));
    }

    private static String week(String date) {
        try {
            return new java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    /** A new print of some kind (a PDF made from the request), returned as {pdfUrl, printingId, timestamp}. */
    static JsonObject newPrint(StandInServer s, String kind, Req r, String name) {
        String id = s.newId("pr");
        JsonObject p = o("printingId", id, "kind", kind, "vipId", r.s("vipId"), "classId", r.s("classId"), "subject", r.s("subject"),
                "fileName", name, "testName", name, "phaseTestFileName", name, "type", r.i("printType", 1), "status", 2, "correctStatus", 0,
                "createTime", now(), "week", week(today()), "pdfUrl", "files/" + id + ".pdf", "htmlUrl", "files/" + id + ".html",
                "originQuestionPdfUrl", "files/" + id + ".pdf", "originQuestionWithAnswerPdfUrl", "files/" + id + "-answer.pdf",
                "originQuestionHtmlUrl", "files/" + id + ".html", "originQuestionWithAnswerHtmlUrl", "files/" + id + "-answer.html",
                "request", r.body.deepCopy(), "results", new JsonObject());
        s.coll("printings").add(p);
        for (String f : new String[]{id + ".pdf", id + "-answer.pdf", id + ".html", id + "-answer.html"}) s.coll("files").add(f);
        return p;
    }

    static JsonArray prints(StandInServer s, String kind, String key, String value) {
        JsonArray out = new JsonArray();
        JsonArray all = s.where("printings", "kind", kind);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (value == null || str(all.get(i).getAsJsonObject(), key).equals(value)) out.add(all.get(i));
        }
        return out;
    }

    static JsonObject masteryList(StandInServer s, String vipId, String subject) {
        JsonArray modules = new JsonArray();
        int total = 0;
        for (JsonElement w : s.where("wrongQuestions", "vipId", vipId)) {
            if (sameSubject(str(w.getAsJsonObject(), "subject"), subject) && !w.getAsJsonObject().get("deleted").getAsBoolean()) total++;
        }
        for (JsonElement e : s.coll("knowledge")) {
            JsonObject k = e.getAsJsonObject();
            if (!sameSubject(str(k, "subject"), subject)) continue;
            JsonArray points = new JsonArray();
            for (JsonElement d : k.getAsJsonArray("details")) {
                String detailId = str(d.getAsJsonObject(), "detailId");
                int wrong = 0;
                for (JsonElement w : s.where("wrongQuestions", "knowHowDetailId", detailId)) {
                    if (str(w.getAsJsonObject(), "vipId").equals(vipId) && !w.getAsJsonObject().get("deleted").getAsBoolean()) wrong++;
                }
                double mastery = total == 0 ? 1.0 : 1.0 - (double) wrong / total;
                JsonArray ids = new JsonArray();
                ids.add(o("knowHowDetailId", detailId, "knowledgeVersion", "1"));
                points.add(o("knowledgeName", str(d.getAsJsonObject(), "detailName"), "mastery", mastery, "wrongCount", wrong, "totalCount", total,
                        "status", wrong > 0 ? 1 : 0, "statusText", wrong > 0 ? "Needs practice" : "Mastered", "select", false, "knowHowDetailList", ids));
            }
            modules.add(o("module", str(k, "module"), "knowledgePointMasteryList", points));
        }
        return o("moduleList", modules);
    }

    static JsonObject trainList(StandInServer s, Req r) {
        JsonArray knowledge = new JsonArray(), mastery = new JsonArray();
        for (JsonElement e : s.coll("trainQuestions")) {
            JsonObject t = e.getAsJsonObject();
            if (!sameSubject(str(t, "subject"), r.s("subject"))) continue;
            knowledge.add(o("knowledgeName", str(t, "knowledgeName"), "questionList", t.get("questionList")));
            JsonArray ids = new JsonArray();
            ids.add(o("knowHowDetailId", str(t, "knowHowDetailId"), "knowledgeVersion", "1"));
            mastery.add(o("knowledgeName", str(t, "knowledgeName"), "mastery", t.get("mastery"), "wrongCount", t.get("wrongCount"), "knowHowDetailList", ids));
        }
        return o("knowledgeList", knowledge, "knowledgePointMasteryList", mastery);
    }

    private static JsonObject versions(StandInServer s, String vipId) {
        JsonObject chosen = s.find("selectedVersions", "vipId", vipId);
        JsonArray subjects = new JsonArray();
        for (JsonElement e : s.coll("knowledgeVersions")) {
            JsonObject v = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement x : v.getAsJsonArray("list")) {
                boolean on = chosen != null && num(chosen, str(v, "subject")) == num(x.getAsJsonObject(), "type");
                list.add(with(x.getAsJsonObject(), "selected", on ? 1 : 0));
            }
            subjects.add(o("subject", str(v, "subject"), "knowledgeVersionList", list));
        }
        return o("subjectList", subjects, "selected", chosen == null ? 0 : 1);
    }

    static void register(final StandInServer s) {
        // ---- students ----
        s.api("library/V2/allStudentList", r -> {
            // "msg" is why the sign-in page can't open (the screens show it instead): no one to sign in
            JsonArray list = new JsonArray();
            int served = 0;
            for (JsonElement e : myStudents(s, r, false)) {
                list.add(studentView(e.getAsJsonObject()));
                if (served(e.getAsJsonObject())) served++;
            }
            return o("list", list, "msg", list.size() > 0 && served == 0 ? "None of your students has an active service" : "");
        });
        s.api("library/V2/noConfirmStudentList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("students", "confirmed", "false")) list.add(studentView(e.getAsJsonObject()));
            return o("list", list);
        });
        s.api("library/V2/confirmStudents", r -> {
            for (JsonElement id : r.arr("vipIdList")) s.need("students", "vipId", id.getAsString()).addProperty("confirmed", true);
            return o();
        });
        s.api("library/V2/checkStudent", r -> {
            JsonArray gone = new JsonArray();
            for (JsonElement id : r.arr("vipIdList")) {
                JsonObject st = s.find("students", "vipId", id.getAsString());
                if (st == null || !served(st)) gone.add(id);
            }
            return o("list", gone);
        });
        s.api("library/V2/signStudentList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : myStudents(s, r, false)) {
                JsonObject st = e.getAsJsonObject();
                if (!today().equals(str(st.getAsJsonObject("signed"), r.s("type")))) list.add(studentView(st));
            }
            return o("list", list);
        });
        s.api("library/V2/sign", r -> {
            for (JsonElement id : r.arr("vipIdList")) {
                JsonObject st = s.need("students", "vipId", id.getAsString());
                if (!served(st)) throw new Fail("009", str(st, "childName") + " has no active service");
                st.getAsJsonObject("signed").addProperty(r.s("type"), today());
            }
            return o("_msg", "Signed " + r.arr("vipIdList").size() + " students");
        });
        s.api("library/V2/coreRanking", r -> o("list", ranking(s, "")));
        s.fixed("common/common/getChildService", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            return o("isZybService", st.get("isZybService"), "zybServiceList", st.get("zybServiceList"));
        });

        // ---- task lists of the House home ----
        s.api("library/V2/noFinishTaskList", r -> {
            JsonArray reminds = new JsonArray(), doing = new JsonArray(), todo = new JsonArray();
            for (JsonElement e : myStudents(s, r, true)) {
                JsonObject st = e.getAsJsonObject();
                for (JsonElement m : s.where("reminds", "vipId", str(st, "vipId"))) {
                    JsonObject t = studentView(st);
                    for (String k : new String[]{"remindType", "remindSubject", "remindTime", "remindNum"}) t.add(k, m.getAsJsonObject().get(k));
                    reminds.add(t);
                }
                JsonObject rec = record(s, str(st, "vipId"), today());
                if (rec == null) todo.add(task(st, null));
                else if (!rec.get("finished").getAsBoolean()) doing.add(task(st, rec));
            }
            return o("remindTaskList", reminds, "studentHomeworkTaskList", doing, "studentTaskList", todo);
        });
        s.api("library/V2/finishTaskList", r -> {
            JsonArray done = new JsonArray();
            for (JsonElement e : myStudents(s, r, true)) {
                JsonObject st = e.getAsJsonObject();
                for (JsonElement rec : s.where("houseRecords", "vipId", str(st, "vipId"))) {
                    if (rec.getAsJsonObject().get("finished").getAsBoolean()) done.add(task(st, rec.getAsJsonObject()));
                }
            }
            return o("finishedHomeworkTaskList", done);
        });

        // ---- a student's daily record ----
        s.api("library/V2/getStudentHomeworkData", r -> {
            JsonObject rec = todayRecord(s, r.account, r.s("vipId"));
            JsonObject out = rec.deepCopy();
            out.add("childInfo", studentView(s.need("students", "vipId", r.s("vipId"))));
            return out;
        });
        s.api("library/V2/sumbitStudentHomework", r -> {
            JsonObject rec = r.s("pushId").isEmpty() ? todayRecord(s, r.account, r.s("vipId")) : s.need("houseRecords", "pushId", r.s("pushId"));
            if (r.body.has("suggestion")) rec.add("suggestion", r.body.get("suggestion"));
            if (r.body.has("voiceKeyList")) rec.add("voiceKeyList", r.arr("voiceKeyList"));
            JsonArray states = rec.getAsJsonArray("learningState");
            for (JsonElement e : r.arr("learningState")) {
                for (JsonElement st : states) {
                    if (str(st.getAsJsonObject(), "name").equals(str(e.getAsJsonObject(), "name"))) st.getAsJsonObject().add("score", e.getAsJsonObject().get("score"));
                }
            }
            for (JsonElement e : r.arr("subjectHomeworkList")) {
                JsonObject in = e.getAsJsonObject(), sub = subjectOf(rec, str(in, "subject"));
                for (String k : new String[]{"finishState", "startTime", "endTime", "unfinishedList"}) if (in.has(k)) sub.add(k, in.get(k));
            }
            if (r.i("type", 2) == 2) rec.addProperty("finished", true);
            return o("pushId", str(rec, "pushId"));
        });
        s.api("library/V2/uploadPicture", r -> {
            if (s.file(r.s("fileKeys")) == null) throw new Fail("010", "oss图片资源不存在");
            JsonObject sub = subjectOf(todayRecord(s, r.account, r.s("vipId")), r.s("courseName"));
            JsonObject pic = o("homeworkPictureId", s.newId("hp"), "image", "https://img.homework-cdn.example" + r.s("fileKeys"), "correctStatus", 0,
                    "type", "HOMEWORK", "derverFileId", r.s("derverFileId"), "correctedPictureUrl", "", "homeworkComment", "");
            sub.getAsJsonArray("homeworkPictureList").add(pic);
            return pic;
        });
        s.api("library/V2/homeworkCheckIn", r -> {
            if (s.file(r.s("checkInImg")) == null) throw new Fail("010", "oss图片资源不存在");
            todayRecord(s, r.account, r.s("vipId")).getAsJsonArray("checkInPictureList").add("https://img.app.example" + r.s("checkInImg"));
            return o();
        });
        s.api("library/V2/replaceBadImg", r -> {
            for (JsonElement rec : s.coll("houseRecords")) {
                for (JsonElement sub : rec.getAsJsonObject().getAsJsonArray("subjectHomeworkList")) {
                    for (JsonElement p : sub.getAsJsonObject().getAsJsonArray("homeworkPictureList")) {
                        JsonObject pic = p.getAsJsonObject();
                        if (str(pic, "derverFileId").equals(r.s("derverFileId")) || str(pic, "image").endsWith(r.s("oldFileKey"))) {
                            pic.addProperty("image", "https://img.homework-cdn.example" + r.s("newFileKey"));
                            pic.addProperty("correctStatus", 0);
                            return o();
                        }
                    }
                }
            }
            throw new Fail("002", "No picture to replace");
        });
        s.api("library/V2/questionPictureDetail", r -> {
            // the URLs of a student's pictures of a subject sent back as blurry or incomplete (correctStatus 3 or 4)
            JsonArray list = new JsonArray();
            for (JsonElement rec : s.where("houseRecords", "vipId", r.s("vipId"))) {
                for (JsonElement sub : rec.getAsJsonObject().getAsJsonArray("subjectHomeworkList")) {
                    if (!sameSubject(str(sub.getAsJsonObject(), "subject"), r.s("subject"))) continue;
                    for (JsonElement p : sub.getAsJsonObject().getAsJsonArray("homeworkPictureList")) {
                        int status = num(p.getAsJsonObject(), "correctStatus");
                        if (status == 3 || status == 4) list.add(str(p.getAsJsonObject(), "image"));
                    }
                }
            }
            return o("list", list);
        });
        s.api("teacherapp/V2/homeworkData", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            JsonObject rec = record(s, r.s("vipId"), today());
            if (rec == null) rec = record(s, r.s("vipId"), "");
            if (rec == null) throw new Fail("002", "No homework today");
            JsonObject sub = subjectOf(rec, r.s("subject"));
            JsonArray pages = new JsonArray();
            for (JsonElement p : sub.getAsJsonArray("homeworkPictureList")) pages.add(pageOf(p.getAsJsonObject()));
            return o("homeworkId", str(rec, "pushId") + "-" + str(sub, "subject"), "type", 0, "vipId", r.s("vipId"), "childName", str(st, "childName"),
                    "imgUrl", str(st, "imgUrl"), "courseName", str(sub, "subject"), "createTime", str(rec, "date"), "grade", str(st, "grade"),
                    "school", str(st, "school"), "leagueName", str(st, "className"), "partial", 0, "list", pages);
        });
        s.api("library/V2/correctDetailV5", r -> {
            JsonObject rec = record(s, r.s("vipId"), r.s("date"));
            if (rec == null) throw new Fail("002", "No homework on that day");
            return correctList(rec, subjectOf(rec, r.s("subject")));
        });
        s.api("library/V2/feedbackDetailV2", r -> {
            JsonObject rec = s.need("houseRecords", "pushId", r.s("pushId"));
            JsonObject st = s.need("students", "vipId", str(rec, "vipId"));
            JsonArray corrects = new JsonArray(), tasks = new JsonArray();
            for (JsonElement e : rec.getAsJsonArray("subjectHomeworkList")) {
                corrects.add(correctList(rec, e.getAsJsonObject()));
                tasks.add(o("subject", str(e.getAsJsonObject(), "subject"), "status", num(e.getAsJsonObject(), "finishState"),
                        "homeworkTime", str(rec, "date"), "startTime", str(e.getAsJsonObject(), "startTime"), "costTime", 0));
            }
            return o("studentName", str(st, "childName"), "shareLink", "report_sharing/index.html?", "teacherAdvice", str(rec, "suggestion"),
                    "correctList", corrects, "learningState", rec.get("learningState"), "subjectTaskList", tasks, "voiceKeyList", rec.get("voiceKeyList"),
                    "isMainParent", true, "assessed", rec.get("finished"), "studentInfo", studentView(st),
                    "abstractSituation", o("teacherName", str(rec, "teacherName"), "teacherImg", str(rec, "teacherImg"), "teacherAdvice", str(rec, "suggestion"),
                            "voiceKeyList", rec.get("voiceKeyList"), "subjectTaskList", tasks));
        });
        s.api("library/V2/feedbackHistory", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            JsonArray list = new JsonArray();
            JsonArray recs = s.where("houseRecords", "vipId", r.s("vipId"));
            for (int i = recs.size() - 1; i >= 0; i--) {
                JsonObject rec = recs.get(i).getAsJsonObject();
                if (!rec.get("finished").getAsBoolean()) continue;
                JsonArray pics = new JsonArray();
                for (JsonElement sub : rec.getAsJsonArray("subjectHomeworkList")) {
                    for (JsonElement p : sub.getAsJsonObject().getAsJsonArray("homeworkPictureList")) pics.add(str(p.getAsJsonObject(), "image"));
                }
                list.add(o("pushId", str(rec, "pushId"), "pushTime", str(rec, "date"), "type", 1, "suggest", str(rec, "suggestion"), "homeworkPictureList", pics));
            }
            JsonObject out = page(list, r);
            out.add("student", studentView(st));
            return out;
        });
        s.api("organization/V2/homeworkTask", r -> {
            JsonArray list = new JsonArray();
            JsonArray recs = s.where("houseRecords", "vipId", r.s("vipId"));
            for (int i = recs.size() - 1; i >= 0; i--) {
                JsonObject rec = recs.get(i).getAsJsonObject();
                JsonArray tasks = new JsonArray();
                for (JsonElement e : rec.getAsJsonArray("subjectHomeworkList")) {
                    JsonObject sub = e.getAsJsonObject();
                    tasks.add(o("subject", str(sub, "subject"), "status", num(sub, "finishState"), "homeworkTime", str(rec, "date"),
                            "startTime", str(sub, "startTime"), "costTime", 0));
                }
                list.add(o("pushId", str(rec, "pushId"), "teacherName", str(rec, "teacherName"), "teacherImg", str(rec, "teacherImg"),
                        "date", str(rec, "date"), "week", week(str(rec, "date")), "teacherAdvice", str(rec, "suggestion"), "libaryFlag", 1,
                        "parentalConcern", new JsonArray(), "subjectTaskList", tasks));
            }
            return page(list, r);
        });

        // ---- stage evaluations ----
        s.api("library/V2/getKnowledgeFilter", r -> o("list", s.coll("gradeBooks")));
        s.api("library/V2/getKnowledgeUnit", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("units")) {
                JsonObject u = e.getAsJsonObject();
                if (sameSubject(str(u, "subject"), r.s("subject")) && (r.s("grade").isEmpty() || str(u, "grade").equals(r.s("grade")))) list.add(u);
            }
            return o("list", list);
        });
        s.api("library/V2/generatePhaseTestFile", r -> {
            JsonObject unit = s.find("units", "unitId", r.s("unitId"));
            JsonObject p = newPrint(s, "phase", r, r.s("grade") + " " + r.s("subject") + (unit == null ? "" : " " + str(unit, "unitName")) + " test");
            p.addProperty("grade", r.s("grade"));
            p.addProperty("semester", r.i("semester", 1));
            p.addProperty("versionName", r.s("versionType"));
            p.addProperty("correctStatus", 1); // a new test waits for the students' answers to be marked
            return o("printingId", str(p, "printingId"));
        });
        s.api("library/V2/getPhaseTestPrintingList", r -> page(prints(s, "phase", "vipId", r.s("vipId")), r));
        s.fixed("curator/curator/V1/findPhaseTestList", r -> page(prints(s, "phase", "vipId", r.s("vipId")), r));
        s.api("library/V2/reNamePhaseTestFile", r -> {
            JsonObject p = s.need("printings", "printingId", r.s("printingId"));
            for (String k : new String[]{"testName", "phaseTestFileName", "fileName"}) p.addProperty(k, r.s("fileName"));
            return o();
        });
        s.api("library/V2/regeneratePhaseTestPrinting", r -> regenerate(s, r));
        s.api("library/V2/deletePhaseTestFile", r -> delete(s, r));
        s.api("manager/evaluation/studentList", r -> {
            JsonObject p = s.need("printings", "printingId", r.s("printingId"));
            JsonArray classes = new JsonArray();
            for (JsonElement c : s.coll("classes")) {
                JsonArray list = new JsonArray();
                for (JsonElement e : s.where("students", "classId", str(c.getAsJsonObject(), "classId"))) {
                    JsonObject st = e.getAsJsonObject();
                    if (!str(st, "childName").contains(r.s("studentName"))) continue;
                    String result = str(p.getAsJsonObject("results"), str(st, "vipId"));
                    list.add(o("vipId", str(st, "vipId"), "studentName", str(st, "childName"), "grade", str(st, "grade"), "imgUrl", str(st, "imgUrl"),
                            "corrected", !result.isEmpty(), "resultHtmlUrl", result));
                }
                if (list.size() > 0) classes.add(o("className", str(c.getAsJsonObject(), "className"), "studentList", list));
            }
            return o("classList", classes);
        });

        // ---- semester review ----
        s.api("library/V2/knowledgeVersionListV2", r -> versions(s, r.s("vipId")));
        s.api("library/V2/saveSelectedKnowledgeVersion", r -> {
            JsonObject chosen = s.find("selectedVersions", "vipId", r.s("vipId"));
            if (chosen == null) s.coll("selectedVersions").add(chosen = o("vipId", r.s("vipId")));
            chosen.addProperty("Chinese", r.i("chineseVersion", 0));
            chosen.addProperty("Math", r.i("mathVersion", 0));
            chosen.addProperty("English", r.i("englishVersion", 0));
            return o();
        });
        s.api("library/V2/semesterReviewRecommendQuestionList", r -> {
            JsonObject out = masteryList(s, r.s("vipId"), r.s("subject"));
            out.addProperty("questionRecommendRecordId", s.newId("qr"));
            out.add("knowledgeList", trainList(s, r).get("knowledgeList"));
            return out;
        });
        s.api("library/V2/semesterReviewKnowledgeListV2", r -> masteryList(s, r.s("vipId"), r.s("subject")));
        s.api("library/V2/generateSemesterReviewPdf", r -> {
            JsonObject p = newPrint(s, "semester", r, r.s("subject") + " semester review");
            p.addProperty("questionRecommendRecordId", s.newId("qr"));
            return o("printingId", str(p, "printingId"));
        });
        s.api("library/V2/semesterReview/getPrintingList", r -> {
            JsonObject out = versions(s, r.s("vipId"));
            out.add("printingList", page(prints(s, "semester", "vipId", r.s("vipId")), r).get("list"));
            return out;
        });
        s.api("library/V2/semesterReview/regeneratePrinting", r -> regenerate(s, r));
        s.api("library/V2/delSemesterReviewPdf", r -> delete(s, r));
        s.api("library/V2/weeklySynchronousTrainQuestionListV2", r -> trainList(s, r));
        s.api("organization/V2/trainRecommendQuestionListV3", r -> trainList(s, r));

        // ---- study resources: excellent lessons, sprint and sync papers, real past papers ----
        s.api("library/V2/getPeiyouBookVersion", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("excellentBooks")) if (sameSubject(str(e.getAsJsonObject(), "courseName"), r.s("courseName"))) list.add(str(e.getAsJsonObject(), "bookName"));
            return o("list", list);
        });
        s.api("library/V2/getPeiyouBookUnit", r -> {
            // the units of a subject's books (English names its book, the other subjects don't)
            JsonArray list = new JsonArray();
            for (JsonElement b : s.coll("excellentBooks")) {
                JsonObject book = b.getAsJsonObject();
                if (!sameSubject(str(book, "courseName"), r.s("courseName")) || !(r.s("bookName").isEmpty() || str(book, "bookName").equals(r.s("bookName")))) continue;
                for (JsonElement u : book.getAsJsonArray("units")) {
                    list.add(o("type", 2, "unitId", str(u.getAsJsonObject(), "unitId"), "unitName", str(u.getAsJsonObject(), "unitName"), "subject", str(book, "courseName")));
                }
            }
            return o("list", list);
        });
        s.api("library/V2/getSecondUnitInfo", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : s.coll("excellentBooks")) {
                for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                    if (!str(u.getAsJsonObject(), "unitId").equals(r.s("unitId"))) continue;
                    for (JsonElement su : u.getAsJsonObject().getAsJsonArray("secondUnits")) {
                        list.add(o("type", 3, "unitId", r.s("unitId"), "secondUnitId", str(su.getAsJsonObject(), "secondUnitId"),
                                "secondUnitName", str(su.getAsJsonObject(), "secondUnitName")));
                    }
                }
            }
            return o("list", list);
        });
        s.api("library/V2/getBookFileInfo", r -> {
            for (JsonElement b : s.coll("excellentBooks")) {
                for (JsonElement u : b.getAsJsonObject().getAsJsonArray("units")) {
                    for (JsonElement su : u.getAsJsonObject().getAsJsonArray("secondUnits")) {
                        if (str(su.getAsJsonObject(), "secondUnitId").equals(r.s("secondUnitId"))) return o("list", su.getAsJsonObject().get("files"));
                    }
                }
            }
            throw new Fail("002", "No such lesson");
        });
        s.api("library/V2/getCustomizedSprintPaperV2", r -> {
            if (!r.s("subject").isEmpty()) return pdf(newPrint(s, "sprint", r, r.s("subject") + " sprint paper"));
            JsonArray list = new JsonArray();
            for (String sub : SUBJECTS) {
                JsonArray small = new JsonArray();
                int n = 0;
                for (JsonElement w : s.where("wrongQuestions", "vipId", r.s("vipId"))) {
                    if (sameSubject(str(w.getAsJsonObject(), "subject"), sub)) small.add(o("questionIndex", ++n, "questionImage", str(w.getAsJsonObject(), "pictureUrl")));
                }
                if (n > 0) {
                    JsonArray big = new JsonArray();
                    big.add(o("smallQuestionList", small));
                    list.add(o("subject", sub, "bigQuestionList", big));
                }
            }
            return o("list", list);
        });
        s.api("library/V2/getSyncExercisePdf", r -> pdf(newPrint(s, "sync", r, r.s("subject") + " synchronous exercises")));
        s.api("organization/V2/fetchPrintingPdf", r -> {
            JsonObject p = newPrint(s, "reco", r, r.s("subject") + " recommended practice");
            return r.i("containAnswer", 0) == 1 ? with(pdf(p), "pdfUrl", str(p, "originQuestionWithAnswerPdfUrl")) : pdf(p);
        });
        s.api("library/V2/getQuestionVersion", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("realPapers")) if (sameSubject(str(e.getAsJsonObject(), "courseName"), r.s("courseName"))) list.add(str(e.getAsJsonObject(), "bookName"));
            return o("list", list);
        });
        s.api("library/V2/getQuestionProvince", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("realPapers")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "bookName").equals(r.s("bookName"))) list.add(o("province", str(p, "province"), "provinceTermtrainId", str(p, "provinceTermtrainId")));
            }
            return o("list", list);
        });
        s.api("library/V2/getQuestionCity", r -> o("list", level(s, "provinceTermtrainId", r.s("provinceTermtrainId"), "cities", "city")));
        s.api("library/V2/getQuestionArea", r -> o("list", level(s, "cityTermtrainId", r.s("cityTermtrainId"), "areas", "area")));
        s.api("library/V2/getQuestionYear", r -> o("list", level(s, "areaTermtrainId", r.s("areaTermtrainId"), "years", "year")));
        s.api("library/V2/getRealQuestionInfoV2", r -> o("list", level(s, "yearTermtrainId", r.s("yearTermtrainId"), "papers", null)));

        // ---- listening audio ----
        s.api("library/V2/getCourseAudioList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("listenUnits")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "exerciseName").contains(r.s("exerciseName"))) list.add(o("exerciseId", str(u, "exerciseId"), "exerciseName", str(u, "exerciseName")));
            }
            return page(list, r);
        });
        s.api("library/V2/getExerciseAudioList", r -> {
            JsonObject u = s.need("listenUnits", "exerciseId", r.s("exerciseId"));
            JsonArray list = new JsonArray();
            for (JsonElement m : u.getAsJsonArray("modules")) {
                JsonArray audios = new JsonArray();
                for (JsonElement a : m.getAsJsonObject().getAsJsonArray("audios")) audios.add(audio(u, m.getAsJsonObject(), a.getAsJsonObject()));
                list.add(o("moudleName", str(m.getAsJsonObject(), "moudleName"), "moudleList", audios));
            }
            return page(list, r);
        });
        s.api("library/V2/recordPlayedAudio", r -> {
            findAudio(s, r.s("audioId"));
            s.coll("playRecords").add(o("userId", r.uid(), "audioId", r.s("audioId"), "time", now()));
            return o();
        });
        s.api("library/V2/getAudioRecordList", r -> {
            JsonArray list = new JsonArray();
            java.util.Set<String> seen = new java.util.HashSet<>();
            JsonArray plays = s.where("playRecords", "userId", r.uid());
            for (int i = plays.size() - 1; i >= 0; i--) {
                String id = str(plays.get(i).getAsJsonObject(), "audioId");
                if (seen.add(id)) list.add(findAudio(s, id));
            }
            return page(list, r);
        });
    }

    private static JsonObject pdf(JsonObject print) {
        return o("pdfUrl", str(print, "pdfUrl"), "printingId", str(print, "printingId"), "timestamp", String.valueOf(System.currentTimeMillis()));
    }

    static JsonObject regenerate(StandInServer s, Req r) {
        JsonObject p = s.need("printings", "printingId", r.s("printingId"));
        p.addProperty("status", 2);
        p.addProperty("createTime", now());
        return o();
    }

    static JsonObject delete(StandInServer s, Req r) {
        if (!s.remove("printings", "printingId", r.s("printingId"))) throw new Fail("002", "No such print");
        return o();
    }

    static JsonArray ranking(StandInServer s, String classId) {
        JsonArray sorted = new JsonArray();
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement e : s.where("students", "classId", classId)) all.add(e.getAsJsonObject());
        all.sort((a, b) -> num(b, "score") - num(a, "score"));
        int i = 0;
        for (JsonObject st : all) {
            sorted.add(o("index", ++i, "vipId", str(st, "vipId"), "name", str(st, "childName"), "className", str(st, "className"),
                    "imgUrl", str(st, "imgUrl"), "rankNum", num(st, "score")));
        }
        return sorted;
    }

    /** One level of the past-paper tree (province > city > area > year > paper) below the node with that id. */
    private static JsonArray level(StandInServer s, String idKey, String id, String childKey, String nameKey) {
        java.util.ArrayDeque<JsonObject> todo = new java.util.ArrayDeque<>();
        for (JsonElement e : s.coll("realPapers")) todo.add(e.getAsJsonObject());
        while (!todo.isEmpty()) {
            JsonObject n = todo.poll();
            if (str(n, idKey).equals(id)) {
                JsonArray out = new JsonArray();
                for (JsonElement c : n.getAsJsonArray(childKey)) {
                    JsonObject copy = c.getAsJsonObject().deepCopy();
                    for (String k : new String[]{"cities", "areas", "years", "papers"}) copy.remove(k);
                    out.add(copy);
                }
                return out;
            }
            for (String k : new String[]{"cities", "areas", "years"}) {
                if (n.has(k)) for (JsonElement c : n.getAsJsonArray(k)) todo.add(c.getAsJsonObject());
            }
        }
        throw new Fail("002", "Nothing under " + id);
    }

    private static JsonObject audio(JsonObject unit, JsonObject module, JsonObject a) {
        return o("audioId", str(a, "audioId"), "fileKey", str(a, "fileKey"), "exerciseName", str(unit, "exerciseName"),
                "courseName", str(unit, "courseName"), "moudleName", str(module, "moudleName"));
    }

    private static JsonObject findAudio(StandInServer s, String audioId) {
        for (JsonElement u : s.coll("listenUnits")) {
            for (JsonElement m : u.getAsJsonObject().getAsJsonArray("modules")) {
                for (JsonElement a : m.getAsJsonObject().getAsJsonArray("audios")) {
                    if (str(a.getAsJsonObject(), "audioId").equals(audioId)) return audio(u.getAsJsonObject(), m.getAsJsonObject(), a.getAsJsonObject());
                }
            }
        }
        throw new Fail("002", "No such audio");
    }
}
