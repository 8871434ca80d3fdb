// Stand-in for the app's backend, school part: the Organ teacher's classes, students, difficult
// questions, class homework statistics and study reports (organization/V2), and the Master
// teacher's classes, students, teachers, audits, schools and holidays (curator/curator/V1).
// Part of StandInServer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

import static standin.server.StandInServer.Fail;
import static standin.server.StandInServer.Req;
import static standin.server.StandInServer.now;
import static standin.server.StandInServer.num;
import static standin.server.StandInServer.o;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.sameSubject;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.with;

/**
 * Registers request handlers on the given server that read and change its in-memory JSON
 * collections of classes, students, teachers, homework, questions, reports and schools, answering
 * each request with a JSON object built from them. Class and student views count students,
 * handed-in pages and corrected pages from the homework records each time they are asked for, so
 * moving or correcting work shows up at once. Bad input or a missing record ends a handler with a
 * Fail carrying a short code and a message.
 */
final class SchoolRoutes {

    private SchoolRoutes() {
    }

    private static JsonObject classView(StandInServer s, JsonObject c) {
        String id = str(c, "classId");
        int teachers = 0;
        for (JsonElement t : s.coll("teachers")) if (ids(t).contains(id)) teachers++;
        JsonArray students = s.where("students", "classId", id);
        int signed = 0, submitted = 0, pages = 0, corrected = 0;
        for (JsonElement st : students) {
            if (!st.getAsJsonObject().getAsJsonObject("signed").entrySet().isEmpty()) signed++;
            boolean handedIn = false;
            for (JsonElement hw : s.where("homework", "vipId", str(st.getAsJsonObject(), "vipId"))) {
                for (JsonElement p : hw.getAsJsonObject().getAsJsonArray("list")) {
                    handedIn = true;
                    pages++;
                    if (!WorkRoutes.pending(p.getAsJsonObject())) corrected++;
                }
            }
            if (handedIn) submitted++;
        }
        return with(c, "studentSum", students.size(), "teacherSum", teachers, "uploadHomeworkSum", submitted, "homeworkSum", pages,
                "submitStudentSum", submitted, "correctHomeworkSum", corrected, "correctSum", corrected, "signedStudentCount", signed, "unassignedSum", 0, "select", false);
    }

    /** A student with each subject's homework state: 1 not uploaded, 2 uploaded, 3 corrected. */
    private static JsonObject masterStudent(StandInServer s, JsonObject st) {
        JsonArray subjects = new JsonArray();
        for (String sub : HouseRoutes.SUBJECTS) {
            boolean any = false, waiting = false;
            for (JsonElement hw : s.where("homework", "vipId", str(st, "vipId"))) {
                if (!sameSubject(str(hw.getAsJsonObject(), "courseName"), sub)) continue;
                any = true;
                for (JsonElement p : hw.getAsJsonObject().getAsJsonArray("list")) waiting |= WorkRoutes.pending(p.getAsJsonObject());
            }
            int status = !any ? 1 : waiting ? 2 : 3;
            subjects.add(o("subjectName", sub, "status", status, "statusMsg", status == 1 ? "Not uploaded" : status == 2 ? "Uploaded" : "Corrected", "unassignedSum", 0));
        }
        return with(HouseRoutes.studentView(st), "subject", subjects, "sortLetters", str(st, "childName").substring(0, 1).toUpperCase());
    }

    static Set<String> ids(JsonElement teacher) {
        return WorkRoutes.ids(teacher.getAsJsonObject().getAsJsonArray("classIds"), "classId");
    }

    private static JsonObject teacherView(StandInServer s, JsonObject t) {
        JsonArray classes = new JsonArray();
        for (String id : ids(t)) {
            JsonObject c = s.find("classes", "classId", id);
            if (c != null) classes.add(classView(s, c));
        }
        StringBuilder subjects = new StringBuilder();
        for (JsonElement sub : t.getAsJsonArray("subjectList")) subjects.append(subjects.length() == 0 ? "" : ",").append(sub.getAsString());
        return with(t, "list", classes, "classSum", classes.size(), "type", 1, "sortLetters", str(t, "name").substring(0, 1).toUpperCase(),
                "subject", subjects.toString());
    }

    private static JsonObject problemView(StandInServer s, JsonObject p) {
        JsonObject st = s.find("students", "vipId", str(p, "vipId"));
        JsonObject v = p.deepCopy();
        v.remove("answer");
        for (String k : new String[]{"childName", "chilName", "name", "studentName"}) v.addProperty(k, str(st, "childName"));
        for (String k : new String[]{"childImg", "photo"}) v.addProperty(k, str(st, "imgUrl"));
        v.addProperty("className", str(st, "className"));
        v.addProperty("grade", str(st, "grade"));
        v.addProperty("school", str(st, "school"));
        v.addProperty("problemId", str(p, "problemPictureId"));
        v.addProperty("fileKey", str(p, "problemPicturePath"));
        // With no message the comment is an empty object, as in the app's sample.
        if (str(p, "teacherMessage").isEmpty()) v.add("teacherComment", new JsonObject());
        else v.addProperty("teacherComment", str(p, "teacherMessage"));
        return v;
    }

    private static JsonArray problems(StandInServer s, String key, String value) {
        JsonArray out = new JsonArray();
        JsonArray all = s.where("problems", key, value);
        for (int i = all.size() - 1; i >= 0; i--) out.add(problemView(s, all.get(i).getAsJsonObject()));
        return out;
    }

    /** The stat of a class and subject on a day, or the latest one when no day is named. */
    private static JsonObject stat(StandInServer s, Req r) {
        JsonObject found = null;
        for (JsonElement e : s.where("homeworkStats", "classId", r.s("classId"))) {
            JsonObject st = e.getAsJsonObject();
            if (!sameSubject(str(st, "subject"), r.s("subject"))) continue;
            if (r.s("datetime").isEmpty() || r.s("datetime").equals("TeacherBusinessActivity") || str(st, "datetime").equals(r.s("datetime"))) found = st;
        }
        return found;
    }

    private static JsonObject report(StandInServer s, String coll, Req r, String... keys) {
        JsonObject found = null;
        for (JsonElement e : s.where(coll, "vipId", r.s("vipId"))) {
            JsonObject rep = e.getAsJsonObject();
            boolean match = true;
            for (String k : keys) {
                String want = r.s(k);
                if (!want.isEmpty() && !(k.equals("subject") ? sameSubject(str(rep, k), want) : str(rep, k).equals(want.replace('-', '.')) || str(rep, k).equals(want))) match = false;
            }
            if (match) found = rep;
        }
        if (found == null) throw new Fail("002", "No report for this period");
        return found;
    }

    private static JsonObject situationSubject(StandInServer s, Req r) {
        JsonObject sit = s.need("situations", "vipId", r.s("vipId"));
        for (JsonElement e : sit.getAsJsonArray("subjects")) if (allSubjects(r.s("subject")) || sameSubject(str(e.getAsJsonObject(), "subject"), r.s("subject"))) return e.getAsJsonObject();
        throw new Fail("002", "No learning situation for this subject");
    }

    /** The "all subjects" tab of the situation screens (its label, in either language). */
    private static boolean allSubjects(String subject) {
        String t = subject.trim().toLowerCase();
        return t.equals("all") || t.equals("subject all") || t.equals("全部");
    }

    /** The semesters of one subject's situation, or of every subject's for the "all" tab. */
    private static JsonArray situationHistory(StandInServer s, Req r) {
        if (!allSubjects(r.s("subject"))) return situationSubject(s, r).getAsJsonArray("history");
        JsonArray all = new JsonArray();
        for (JsonElement e : s.need("situations", "vipId", r.s("vipId")).getAsJsonArray("subjects")) all.addAll(e.getAsJsonObject().getAsJsonArray("history"));
        return all;
    }

    static JsonObject newStudent(StandInServer s, Req r, String name) {
        String v = s.newId("v");
        JsonObject c = s.find("classes", "classId", r.s("classId"));
        JsonArray zyb = new JsonArray();
        zyb.add(1);
        return o("vipId", v, "childName", name, "studentName", name, "imgUrl", r.s("imgUrl").isEmpty() ? "" : url(r.s("imgUrl")),
                "image", "", "grade", r.s("grade"), "school", r.s("school"), "classId", c == null ? "" : str(c, "classId"),
                "className", c == null ? "" : str(c, "className"), "phone", r.s("phone"), "parentName", r.s("parentName"),
                "parentRelationship", r.s("parentRole"), "sex", r.i("sex", 1), "serviceType", 2, "zybServiceList", zyb, "isZybService", 1, "derver", "",
                "libId", "L1", "serviceTime", "", "confirmed", true, "score", 0, "homeworkStatus", 0, "checkedIn", 0, "signed", new JsonObject());
    }

    /** An uploaded object's key as an image URL on a host the app names; URLs stay as they are. */
    static String url(String key) {
        return key.startsWith("http") ? key : "https://img.app.example" + (key.startsWith("/") ? "" : "/") + key;
    }

    static void register(final StandInServer s) {
        // ---- classes and students of an Organ teacher ----
        s.api("organization/V2/newClassList", r -> o("list", s.coll("classes")));
        s.fixed("teacher/classList", r -> o("list", s.coll("classes"), "classList", s.coll("classes")));
        s.api("organization/V2/studentList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("students", "classId", r.s("classId"))) list.add(HouseRoutes.studentView(e.getAsJsonObject()));
            return o("list", list);
        });
        s.api("organization/V2/bindStudentList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("students")) if (e.getAsJsonObject().get("confirmed").getAsBoolean()) list.add(HouseRoutes.studentView(e.getAsJsonObject()));
            return page(list, r);
        });
        s.api("organization/V2/swipeBinding", r -> {
            for (JsonElement e : s.coll("students")) {
                JsonObject st = e.getAsJsonObject();
                if (str(st, "vipId").equals(r.s("qrCode")) || str(st, "derver").equals(r.s("qrCode"))) {
                    st.addProperty("confirmed", true);
                    return o("vipId", str(st, "vipId"), "childName", str(st, "childName"), "_msg", str(st, "childName") + " is bound to you");
                }
            }
            throw new Fail("002", "This QR code belongs to no student");
        });

        // ---- difficult questions (problems) and their answers ----
        s.api("organization/V2/problemPictureList", r -> {
            JsonArray list = r.s("classId").isEmpty() ? problems(s, "classId", "") : problems(s, "classId", r.s("classId"));
            return page(list, r);
        });
        s.api("organization/V2/studentProblemPictureList", r -> page(problems(s, "vipId", r.s("vipId")), r));
        s.fixed("curator/curator/V1/problemList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : problems(s, "vipId", r.s("vipId"))) if (sameSubject(str(e.getAsJsonObject(), "subject"), r.s("subject"))) list.add(e);
            return page(list, r);
        });
        s.api("organization/V2/findProblemPictureDetail", r -> problemView(s, s.need("problems", "problemPictureId", r.s("problemPictureId"))));
        s.fixed("curator/curator/V1/findProblemPictureDetail", r -> problemView(s, s.need("problems", "problemPictureId", r.s("problemPictureId"))));
        s.api("organization/V2/saveProblemTeacherMessage", r -> {
            JsonObject p = s.need("problems", "problemPictureId", r.s("problemPictureId"));
            JsonArray images = new JsonArray(), voices = new JsonArray();
            for (JsonElement k : r.arr("fileKeys")) images.add(o("imagekey", k.isJsonObject() ? str(k.getAsJsonObject(), "imagekey") : url(k.getAsString())));
            for (JsonElement v : r.arr("voiceKeyList")) voices.add(v.isJsonObject() ? v : o("voiceKey", v.getAsString(), "duration", "0"));
            p.addProperty("teacherMessage", r.s("teacherMessage"));
            p.add("fileKeys", images);
            p.add("voiceKeyList", voices);
            p.addProperty("resolutionStatus", 1);
            return o();
        });
        s.api("organization/V2/answeredProblemList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("problems", "vipId", r.s("vipId"))) if (e.getAsJsonObject().get("answer").isJsonObject()) list.add(problemView(s, e.getAsJsonObject()));
            return page(list, r);
        });
        s.api("organization/V2/answeredProblemDetail", r -> {
            JsonObject p = s.need("problems", "problemPictureId", r.s("problemId"));
            if (!p.get("answer").isJsonObject()) throw new Fail("002", "This question has no answer yet");
            return with(p.getAsJsonObject("answer"), "problemId", r.s("problemId"), "fileKey", str(p, "problemPicturePath"));
        });
        s.api("organization/V2/saveAnswer", r -> {
            JsonObject p = s.need("problems", "problemPictureId", r.s("problemId"));
            JsonArray photos = new JsonArray(), voices = new JsonArray(), knowHow = new JsonArray();
            for (JsonElement k : r.arr("fileKeys")) photos.add(o("photoKey", k.isJsonObject() ? str(k.getAsJsonObject(), "photoKey") : url(k.getAsString())));
            for (JsonElement k : r.arr("knowHowList")) knowHow.add(o("knowHowId", str(k.getAsJsonObject(), "knowHowDetailsId"), "name", str(k.getAsJsonObject(), "knowHowDetailsName")));
            for (JsonElement v : r.arr("voiceKeyList")) voices.add(v.isJsonObject() ? v : o("voiceKey", v.getAsString(), "duration", "0"));
            p.add("answer", o("content", r.s("content"), "teacherName", str(r.account, "name"), "teacherPhoto", AccountRoutes.photo(r.account),
                    "teacherId", r.uid(), "createTime", now(), "photoKeyList", photos, "voiceList", voices, "knowHow", knowHow));
            p.addProperty("resolutionStatus", 1);
            return o();
        });
        s.api("organization/V2/knowList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("knowledge")) {
                JsonObject k = e.getAsJsonObject();
                JsonArray details = new JsonArray();
                for (JsonElement d : k.getAsJsonArray("details")) {
                    if (str(k, "howName").contains(r.s("value")) || str(d.getAsJsonObject(), "detailName").contains(r.s("value"))) {
                        details.add(o("knowHowDetailsId", str(d.getAsJsonObject(), "detailId"), "knowHowDetailsName", str(d.getAsJsonObject(), "detailName"), "select", false));
                    }
                }
                if (details.size() > 0) {
                    list.add(o("knowHowId", str(k, "howId"), "knowHowName", str(k, "howName"), "name", str(k, "howName"), "module", str(k, "module"),
                            "select", false, "knowHowDetailList", details));
                }
            }
            return page(list, r);
        });

        // ---- class homework statistics ----
        s.api("organization/V2/subjectList", r -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : s.where("homeworkStats", "classId", r.s("classId"))) {
                String sub = str(e.getAsJsonObject(), "subject");
                boolean seen = false;
                for (JsonElement x : subjects) seen |= x.getAsString().equals(sub);
                if (!seen) subjects.add(sub);
            }
            return o("subjectList", subjects);
        });
        s.api("organization/V2/homeworkCount", r -> {
            JsonObject st = stat(s, r);
            if (st == null) return null;
            JsonObject out = st.deepCopy();
            out.addProperty("totalStudentNum", s.where("students", "classId", r.s("classId")).size());
            out.addProperty("submitStudentNum", st.getAsJsonArray("submitted").size());
            return out;
        });
        s.api("organization/V2/submittedStudentList", r -> {
            JsonObject st = stat(s, r);
            if (st == null) return null;
            JsonArray list = new JsonArray();
            for (JsonElement e : st.getAsJsonArray("submitted")) {
                JsonObject kid = s.need("students", "vipId", str(e.getAsJsonObject(), "vipId"));
                list.add(o("name", str(kid, "childName"), "photo", str(kid, "imgUrl"), "time", str(e.getAsJsonObject(), "time")));
            }
            return o("list", list);
        });
        s.api("organization/V2/wrongQuestionDetail", r -> {
            for (JsonElement e : s.where("homeworkStats", "classId", r.s("classId"))) {
                for (JsonElement q : e.getAsJsonObject().getAsJsonArray("wrongQuestionList")) {
                    if (!str(q.getAsJsonObject(), "questionId").equals(r.s("questionId"))) continue;
                    JsonArray list = new JsonArray();
                    for (JsonElement v : q.getAsJsonObject().getAsJsonArray("vipIds")) {
                        JsonObject kid = s.need("students", "vipId", v.getAsString());
                        JsonObject hw = s.find("homework", "vipId", v.getAsString());
                        String pic = hw == null ? "" : str(hw.getAsJsonArray("list").get(0).getAsJsonObject(), "homeworkPictureUrl");
                        list.add(o("studentName", str(kid, "childName"), "studentPhoto", str(kid, "imgUrl"), "homeworkPictureUrl", pic));
                    }
                    return o("list", list);
                }
            }
            return null;
        });
        s.api("organization/V2/homeworkCountHistory", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("homeworkStats", "classId", r.s("classId"))) {
                String d = str(e.getAsJsonObject(), "datetime");
                boolean seen = false;
                for (JsonElement x : list) seen |= str(x.getAsJsonObject(), "datetime").equals(d);
                if (!seen) list.add(o("datetime", d, "dateweek", str(e.getAsJsonObject(), "dateweek")));
            }
            return o("list", list);
        });

        // ---- study reports ----
        s.api("organization/V2/weeklyReportV2", r -> report(s, "weeklyReports", r, "subject", "beginTime", "endTime"));
        s.api("organization/V2/weeklyReportHistory", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("weeklyReports", "vipId", r.s("vipId"))) {
                JsonObject w = e.getAsJsonObject();
                JsonArray scores = new JsonArray();
                scores.add(o("subject", str(w, "subject"), "learningScore", w.get("learningScore")));
                list.add(o("beginTime", str(w, "beginTime"), "endTime", str(w, "endTime"), "learningScoreList", scores,
                        "masterWellKnowledgeNum", w.get("masterWellKnowledgeNum"), "masterInfirmlyKnowledgeNum", w.get("masterInfirmlyKnowledgeNum"),
                        "notMasteredKnowledgeNum", w.get("notMasteredKnowledgeNum"), "totalKnowledgeNum", w.get("totalKnowledgeNum")));
            }
            return o("historyList", list);
        });
        s.api("organization/V2/monthlyReportV2", r -> report(s, "monthlyReports", r, "year", "month"));
        s.api("organization/V2/monthlyReportHistory", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("monthlyReports", "vipId", r.s("vipId"))) {
                JsonObject m = e.getAsJsonObject();
                list.add(o("year", str(m, "year"), "month", str(m, "month"), "learningScore", m.get("learningScore"), "increasedScore", m.get("increasedScore"),
                        "transcendedStudentProportion", m.get("transcendedStudentProportion")));
            }
            return o("historyList", list);
        });
        s.api("organization/V2/integralLearningSituation", r -> {
            JsonObject sit = s.need("situations", "vipId", r.s("vipId")).deepCopy();
            sit.remove("subjects");
            return sit;
        });
        s.api("organization/V2/subjectLearningSituation", r -> situationSubject(s, r));
        s.api("organization/V2/learningSituationHistory", r -> o("historyList", situationHistory(s, r)));

        // ---- Master: classes ----
        s.fixed("curator/curator/V1/classList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : s.coll("classes")) list.add(classView(s, c.getAsJsonObject()));
            return o("list", list);
        });
        s.fixed("curator/curator/V1/createClass", r -> {
            if (r.s("className").trim().isEmpty()) throw new Fail("001", "Please enter a class name");
            if (s.find("classes", "className", r.s("className")) != null) throw new Fail("008", "A class with this name already exists");
            JsonObject c = o("classId", s.newId("c"), "className", r.s("className"), "leagueName", "Bright Learning Centre", "isDefault", 0, "weekDay", "", "uploadTime", "");
            s.coll("classes").add(c);
            return classView(s, c);
        });
        s.fixed("curator/curator/V1/renameClass", r -> {
            if (r.s("className").trim().isEmpty()) throw new Fail("001", "Please enter a class name");
            s.need("classes", "classId", r.s("classId")).addProperty("className", r.s("className"));
            for (JsonElement st : s.where("students", "classId", r.s("classId"))) st.getAsJsonObject().addProperty("className", r.s("className"));
            return o();
        });
        s.fixed("curator/curator/V1/deleteClass", r -> {
            s.need("classes", "classId", r.s("classId"));
            if (s.where("students", "classId", r.s("classId")).size() > 0) throw new Fail("008", "Move the students out of this class before deleting it");
            s.remove("classes", "classId", r.s("classId"));
            for (JsonElement t : s.coll("teachers")) {
                JsonArray cs = t.getAsJsonObject().getAsJsonArray("classIds");
                for (int i = cs.size() - 1; i >= 0; i--) if (cs.get(i).getAsString().equals(r.s("classId"))) cs.remove(i);
            }
            return o();
        });
        s.fixed("curator/curator/V1/studentSelectClassList", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            JsonArray list = new JsonArray();
            for (JsonElement c : s.coll("classes")) list.add(with(classView(s, c.getAsJsonObject()), "select", str(c.getAsJsonObject(), "classId").equals(str(st, "classId"))));
            return o("list", list);
        });
        s.fixed("curator/curator/V1/teacherSelectClassList", r -> {
            JsonObject t = s.need("teachers", "teacherId", r.s("teacherId"));
            JsonArray list = new JsonArray();
            for (JsonElement c : s.coll("classes")) list.add(with(classView(s, c.getAsJsonObject()), "select", ids(t).contains(str(c.getAsJsonObject(), "classId"))));
            return o("list", list);
        });
        s.fixed("curator/curator/V1/changeClass", r -> {
            JsonObject c = s.need("classes", "classId", r.s("classId"));
            for (JsonElement v : r.arr("vipIds")) {
                JsonObject st = s.need("students", "vipId", v.getAsString());
                st.addProperty("classId", str(c, "classId"));
                st.addProperty("className", str(c, "className"));
            }
            return o("_msg", "Moved to " + str(c, "className"));
        });
        s.fixed("curator/curator/V1/homeworkUploadRecord", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("uploadRecords", "classId", r.s("classId"))) list.add(e);
            return page(list, r);
        });
        s.fixed("curator/curator/V1/coreRanking", r -> page(HouseRoutes.ranking(s, r.s("classId")), r));
        s.fixed("curator/curator/V1/querySubjectInfo", r -> {
            // hand-in and correction figures from the homework; question figures as seeded
            int total = s.coll("students").size();
            JsonArray subjects = new JsonArray();
            for (JsonElement e : s.coll("subjectStats")) {
                JsonObject sub = e.getAsJsonObject().deepCopy();
                java.util.Set<String> kids = new java.util.HashSet<>();
                int pages = 0, corrected = 0;
                for (JsonElement h : s.coll("homework")) {
                    if (!sameSubject(str(h.getAsJsonObject(), "courseName"), str(sub, "subjectName"))) continue;
                    kids.add(str(h.getAsJsonObject(), "vipId"));
                    for (JsonElement p : h.getAsJsonObject().getAsJsonArray("list")) {
                        pages++;
                        if (!WorkRoutes.pending(p.getAsJsonObject())) corrected++;
                    }
                }
                sub.addProperty("submitSum", kids.size());
                sub.addProperty("submitRate", total == 0 ? 0 : kids.size() * 100 / total);
                sub.addProperty("homeworkSum", pages);
                sub.addProperty("correctHomeworkSum", corrected);
                sub.addProperty("correctHomeworkRate", pages == 0 ? 0 : corrected * 100 / pages);
                subjects.add(sub);
            }
            return o("totalStudentSum", total, "subject", subjects);
        });

        // ---- Master: students ----
        s.fixed("curator/curator/V1/studentList", r -> {
            String name = r.s("searchKey").isEmpty() ? r.s("studentName") : r.s("searchKey");
            int type = r.i("type", 3);
            JsonArray list = new JsonArray();
            int uploads = 0, corrected = 0;
            for (JsonElement e : s.coll("students")) {
                JsonObject st = e.getAsJsonObject();
                boolean here = str(st, "classId").equals(r.s("classId"));
                if ((type == 1 && !here) || (type == 2 && here) || (type == 4 && HouseRoutes.served(st))) continue;
                if (!str(st, "childName").contains(name)) continue;
                list.add(masterStudent(s, st));
                JsonArray works = s.where("homework", "vipId", str(st, "vipId"));
                if (works.size() > 0) uploads++;
                for (JsonElement hw : works) {
                    for (JsonElement p : hw.getAsJsonObject().getAsJsonArray("list")) if (!WorkRoutes.pending(p.getAsJsonObject())) corrected++;
                }
            }
            JsonObject out = page(list, r);
            out.addProperty("studentSum", list.size());
            out.addProperty("uploadHomeworkSum", uploads);
            out.addProperty("correctSum", corrected);
            out.addProperty("classStatusMsg", list.size() == 0 ? "No students in this class yet" : "");
            return out;
        });
        s.fixed("curator/curator/V1/studentDetail", r -> masterStudent(s, s.need("students", "vipId", r.s("vipId"))));
        s.fixed("curator/curator/V1/registerV3", r -> {
            if (r.s("childName").isEmpty()) throw new Fail("001", "Please enter the student's name");
            JsonObject st = newStudent(s, r, r.s("childName"));
            s.coll("students").add(st);
            return HouseRoutes.studentView(st);
        });
        s.fixed("curator/curator/V1/addChildV1", r -> {
            JsonObject st = newStudent(s, r, r.s("childName"));
            s.coll("students").add(st);
            return HouseRoutes.studentView(st);
        });
        s.fixed("curator/curator/V1/modifyStudentInfo", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            String name = r.s("childName");
            st.addProperty("childName", name);
            st.addProperty("studentName", name);
            st.addProperty("school", r.s("school"));
            if (!r.s("grade").isEmpty()) st.addProperty("grade", r.s("grade"));
            if (!r.s("sex").isEmpty()) st.addProperty("sex", r.i("sex", 1));
            if (!r.s("imgUrl").isEmpty()) st.addProperty("imgUrl", url(r.s("imgUrl")));
            return o();
        });
        s.fixed("curator/curator/V1/addChildBack", r -> {
            JsonObject st = s.need("students", "vipId", r.s("vipId"));
            st.addProperty("classId", "");
            st.addProperty("className", "");
            return o();
        });
        s.fixed("curator/curator/V1/delLibChild", r -> {
            if (!s.remove("students", "vipId", r.s("vipId"))) throw new Fail("002", "No such student");
            return o();
        });
        s.fixed("curator/curator/V1/addChildBackBatch", r -> {
            JsonArray done = new JsonArray();
            for (JsonElement v : r.arr("vipIds")) {
                JsonObject st = s.need("students", "vipId", v.getAsString());
                JsonArray zyb = new JsonArray();
                zyb.add(1);
                st.addProperty("serviceType", 2);
                st.add("zybServiceList", zyb);
                st.addProperty("isZybService", 1);
                done.add(HouseRoutes.studentView(st));
            }
            return o("list", done);
        });
        s.fixed("curator/curator/V1/bindConch", r -> {
            if (r.s("qrCode").isEmpty()) throw new Fail("001", "No bracelet code");
            for (JsonElement e : s.coll("students")) {
                if (str(e.getAsJsonObject(), "derver").equals(r.s("qrCode"))) throw new Fail("008", "This bracelet is bound to another student");
            }
            s.need("students", "vipId", r.s("vipId")).addProperty("derver", r.s("qrCode"));
            return o("derver", r.s("qrCode"));
        });
        s.fixed("curator/curator/V1/untieDerver", r -> {
            JsonObject st = s.need("students", "derver", r.s("derver"));
            st.addProperty("derver", "");
            return o();
        });

        // ---- Master: teachers ----
        s.fixed("curator/curator/V1/teacherList", r -> {
            JsonArray list = new JsonArray();
            boolean audit = r.i("type", 0) == 1 && r.s("classId").isEmpty();
            for (JsonElement e : s.coll("teachers")) {
                JsonObject t = e.getAsJsonObject();
                if (audit != (num(t, "status") == 2) || num(t, "status") == 3) continue;
                if (!r.s("classId").isEmpty() && ids(t).contains(r.s("classId"))) continue;
                if (!str(t, "name").contains(r.s("searchKey"))) continue;
                list.add(teacherView(s, t));
            }
            return o("list", list);
        });
        s.fixed("curator/curator/V1/classTeacherList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("teachers")) if (ids(e).contains(r.s("classId"))) list.add(teacherView(s, e.getAsJsonObject()));
            return page(list, r);
        });
        s.fixed("curator/curator/V1/teacherDetail", r -> teacherView(s, s.need("teachers", "teacherId", r.s("teacherId"))));
        s.fixed("curator/curator/V1/createTeacher", r -> {
            if (r.s("name").isEmpty() || r.s("mobile").isEmpty()) throw new Fail("001", "Please enter the name and mobile number");
            if (s.find("teachers", "phone", r.s("mobile")) != null) throw new Fail("004", "A teacher with this mobile number exists");
            JsonArray subjects = r.arr("subjectList");
            JsonObject t = o("teacherId", s.newId("t"), "name", r.s("name"), "phone", r.s("mobile"), "subject", subjects.size() > 0 ? subjects.get(0).getAsString() : "",
                    "subjectList", subjects, "teacherTypeList", r.arr("teacherTypeList"), "imgUrl", "", "status", 4, "classIds", new JsonArray(),
                    "createTime", now(), "libId", "L1");
            s.coll("teachers").add(t);
            return teacherView(s, t);
        });
        s.fixed("curator/curator/V1/updateTeacherInfo", r -> {
            JsonObject t = s.need("teachers", "teacherId", r.s("teacherId"));
            if (r.body.has("subjectList")) {
                t.add("subjectList", r.arr("subjectList"));
                t.addProperty("subject", r.arr("subjectList").size() > 0 ? r.arr("subjectList").get(0).getAsString() : "");
            }
            if (r.body.has("teacherTypeList")) t.add("teacherTypeList", r.arr("teacherTypeList"));
            return o();
        });
        s.fixed("curator/curator/V1/deleteTeacher", r -> {
            if (!s.remove("teachers", "teacherId", r.s("teacherId"))) throw new Fail("002", "No such teacher");
            return o();
        });
        s.fixed("curator/curator/V1/confirmClassTeacher", r -> {
            s.need("classes", "classId", r.s("classId"));
            for (JsonElement id : r.arr("teacherIdList")) {
                JsonObject t = s.need("teachers", "teacherId", id.getAsString());
                if (!ids(t).contains(r.s("classId"))) t.getAsJsonArray("classIds").add(r.s("classId"));
            }
            return o("_msg", "Teachers added to the class");
        });
        s.fixed("curator/curator/V1/confirmTeacherClass", r -> {
            JsonObject t = s.need("teachers", "teacherId", r.s("teacherId"));
            for (JsonElement id : r.arr("classIdList")) {
                s.need("classes", "classId", id.getAsString());
                if (!ids(t).contains(id.getAsString())) t.getAsJsonArray("classIds").add(id.getAsString());
            }
            return o();
        });
        s.fixed("curator/curator/V1/detachTeacher", r -> {
            JsonArray cs = s.need("teachers", "teacherId", r.s("teacherId")).getAsJsonArray("classIds");
            for (int i = cs.size() - 1; i >= 0; i--) if (cs.get(i).getAsString().equals(r.s("classId"))) cs.remove(i);
            return o();
        });

        // ---- Master: audits ----
        s.fixed("curator/curator/V1/libAuditList", r -> o("list", s.coll("libAudits")));
        s.fixed("curator/curator/V1/bindLibAudit", r -> {
            JsonObject a = s.need("libAudits", "vipId", r.s("vipId"));
            if (r.i("type", 0) == 1) {
                JsonObject st = newStudent(s, r, str(a, "childName"));
                st.addProperty("vipId", str(a, "vipId"));
                for (String k : new String[]{"grade", "school", "imgUrl", "phone", "parentName"}) st.add(k, a.get(k));
                st.add("sex", a.get("sex"));
                s.coll("students").add(st);
            }
            s.remove("libAudits", "vipId", r.s("vipId"));
            return o("_msg", r.i("type", 0) == 1 ? "Approved" : "Rejected");
        });
        s.fixed("curator/curator/V1/auditTeacher", r -> {
            JsonObject t = s.need("teachers", "teacherId", r.s("teacherId"));
            if (num(t, "status") != 2) throw new Fail("008", "This teacher has been audited already");
            t.addProperty("status", r.i("type", 0) == 1 ? 4 : 3);
            return o("_msg", r.i("type", 0) == 1 ? "Approved" : "Rejected");
        });

        // ---- Master: schools, their exercise books, holidays ----
        s.fixed("curator/curator/V1/libSchoolList", r -> o("list", s.where("libSchools", "libId", r.s("libId"))));
        s.fixed("curator/curator/V1/deleteLibSchoolId", r -> {
            JsonArray all = s.coll("libSchools");
            for (int i = 0; i < all.size(); i++) {
                JsonObject x = all.get(i).getAsJsonObject();
                if (str(x, "libId").equals(r.s("libId")) && str(x, "schoolId").equals(r.s("schoolId"))) {
                    all.remove(i);
                    return o();
                }
            }
            throw new Fail("002", "This school is not in the list");
        });
        s.fixed("curator/curator/V1/schoolList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("schools")) if (str(e.getAsJsonObject(), "schoolname").contains(r.s("search"))) list.add(e);
            return o("list", list);
        });
        s.fixed("curator/curator/V1/findSchoolExerciseList", r -> {
            JsonObject ls = libSchool(s, r, false);
            JsonObject out = new JsonObject();
            for (String sub : HouseRoutes.SUBJECTS) {
                JsonArray list = new JsonArray();
                JsonArray books = ls == null ? null : ls.getAsJsonObject("books").getAsJsonArray(sub);
                for (JsonElement b : books == null ? new JsonArray() : books) list.add(o("bookName", b.getAsString(), "type", 2));
                out.add(sub.toLowerCase() + "List", list);
            }
            return out;
        });
        s.fixed("curator/curator/V1/findSubjectExerciseList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("exerciseBooks")) {
                JsonObject b = e.getAsJsonObject();
                if (!sameSubject(str(b, "subject"), r.s("subject")) || !str(b, "bookName").contains(r.s("bookName"))) continue;
                if ((!r.s("version_name").isEmpty() && !str(b, "version").equals(r.s("version_name"))) || (!r.s("book_year").isEmpty() && !str(b, "year").equals(r.s("book_year")))
                        || (!r.s("semester").isEmpty() && !str(b, "semester").equals(r.s("semester")))) continue;
                list.add(o("bookName", str(b, "bookName"), "type", 2));
            }
            return o("list", list);
        });
        s.fixed("curator/curator/V1/saveSchoolExercises", r -> {
            JsonObject books = libSchool(s, r, true).getAsJsonObject("books");
            String key = null;
            for (String sub : HouseRoutes.SUBJECTS) if (sameSubject(sub, r.s("subject"))) key = sub;
            if (key == null) throw new Fail("001", "Unknown subject");
            JsonArray list = books.has(key) ? books.getAsJsonArray(key) : new JsonArray();
            for (JsonElement b : r.arr("bookNames")) if (!list.contains(b)) list.add(b);
            books.add(key, list);
            return o();
        });
        s.fixed("curator/curator/V1/deleteLibSchoolExercise", r -> {
            JsonObject ls = libSchool(s, r, false);
            if (ls == null) throw new Fail("002", "This school is not in the list");
            for (String sub : HouseRoutes.SUBJECTS) {
                JsonArray list = ls.getAsJsonObject("books").getAsJsonArray(sub);
                if (sameSubject(sub, r.s("subject")) && list != null) {
                    for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getAsString().equals(r.s("bookName"))) list.remove(i);
                }
            }
            return o();
        });
        s.fixed("curator/curator/V1/vacationList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("vacations", "libId", r.s("libId"))) if (num(e.getAsJsonObject(), "yearType") == r.i("type", 0)) list.add(e);
            return o("list", list);
        });
        s.fixed("curator/curator/V1/vacationSetSave", r -> {
            JsonObject h = s.need("vacations", "id", r.s("id"));
            boolean save = r.i("setState", 2) == 2;
            h.addProperty("startDate", save ? r.s("startDate") : "");
            h.addProperty("endDate", save ? r.s("endDate") : "");
            h.addProperty("setState", save ? 2 : 1);
            h.addProperty("isEffect", save ? 2 : 1);
            return o();
        });

        s.api("teacherapp/V2/managerList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.coll("teachers")) {
                if (num(e.getAsJsonObject(), "status") == 4) list.add(o("managerName", str(e.getAsJsonObject(), "name"), "managerUserId", str(e.getAsJsonObject(), "teacherId")));
            }
            return o("list", list);
        });
        s.api("library/V2/libraryMyInfo", r -> AccountRoutes.role(r.account, "lib"));
    }

    /** The school bound to a library (school campus); made on first save. */
    private static JsonObject libSchool(StandInServer s, Req r, boolean make) {
        for (JsonElement e : s.coll("libSchools")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "libId").equals(r.s("libId")) && str(x, "schoolId").equals(r.s("schoolId"))) return x;
        }
        if (!make) return null;
        JsonObject school = s.need("schools", "schoolId", r.s("schoolId"));
        JsonObject x = o("libId", r.s("libId"), "schoolId", r.s("schoolId"), "schoolName", str(school, "schoolname"),
                "books", o("Chinese", new JsonArray(), "Math", new JsonArray(), "English", new JsonArray()));
        s.coll("libSchools").add(x);
        return x;
    }
}
