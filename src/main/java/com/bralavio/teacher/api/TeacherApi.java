package com.bralavio.teacher.api;

import com.bralavio.teacher.Base.ApiResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface TeacherApi {

    @POST("library/V2/wrongQuestionDelete")
    Observable<ApiResponse> wrongQuestionDelete(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is a full URL, so this call, like every curator call written this way, reaches the same
     * fixed host whatever the base URL is.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/createTeacher")
    Observable<ApiResponse> createTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteLibSchoolId")
    Observable<ApiResponse> deleteLibSchoolId(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/newClassList")
    Observable<ApiResponse> newClassList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteLibSchoolExercise")
    Observable<ApiResponse> deleteLibSchoolExercise(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongQuestionKnowledgeListV3")
    Observable<ApiResponse> wrongQuestionKnowledgeListV3(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/confirmStudents")
    Observable<ApiResponse> confirmStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/findProblemPictureDetail")
    Observable<ApiResponse> findProblemPictureDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildV1")
    Observable<ApiResponse> addChildV1(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/errorWarnNoticeList")
    Observable<ApiResponse> errorWarnNoticeList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The method name drops the V2 that the path carries. Only the path string reaches the server.
     */
    @POST("organization/V2/saveInfoV2")
    Observable<ApiResponse> saveInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionCity")
    Observable<ApiResponse> getQuestionCity(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This bare path has no version segment and sits directly under the base URL.
     */
    @POST("homepage")
    Observable<ApiResponse> loadHomepage(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/setIsRemind")
    Observable<ApiResponse> setIsRemind(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This differs from logOut below: it uses the roleLogout path and also sends a body.
     */
    @POST("teacherapp/V2/roleLogout")
    Observable<ApiResponse> roleLogOut(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It takes no accessToken, so it can be called before a token exists. Only the body is sent.
     */
    @POST("teacherapp/V2/phoneRegisterV2")
    Observable<ApiResponse> register(@Body RequestBody body);

    @POST("organization/V2/homeworkCount")
    Observable<ApiResponse> orgHomeworkCount(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteClass")
    Observable<ApiResponse> deleteClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/sign")
    Observable<ApiResponse> sign(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/createClass")
    Observable<ApiResponse> createClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/myInfo")
    Observable<ApiResponse> myInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/bankList")
    Observable<ApiResponse> bankList(@Query("accessToken") String accessToken);

    @POST("organization/V2/bindStudentList")
    Observable<ApiResponse> bindStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/reNamePhaseTestFile")
    Observable<ApiResponse> renamePhaseTestFile(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/sumbitStudentHomework")
    Observable<ApiResponse> sumbitStudentHomework(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It has neither a token nor a body, so the request is an empty POST to the fixed host and can
     * be made before login.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/getSystemTime")
    Observable<ApiResponse> getSystemTime();

    @POST("teacherapp/V2/verification/codeV2")
    Observable<ApiResponse> verificationCodeV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/changeRoleNew")
    Observable<ApiResponse> changeRoleNew(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/subjectLearningSituation")
    Observable<ApiResponse> subjectLearningSituation(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/feedbackHistory")
    Observable<ApiResponse> feedbackHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/bindTelPhone")
    Observable<ApiResponse> bindTelPhone(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getExerciseAudioList")
    Observable<ApiResponse> getExerciseAudioList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getPrintingList")
    Observable<ApiResponse> getPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/answerList")
    Observable<ApiResponse> answerList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/monthlyReportV2")
    Observable<ApiResponse> monthlyReportV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/questionPictureDetail")
    Observable<ApiResponse> questionPictureDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/auditTeacher")
    Observable<ApiResponse> auditTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/libList")
    Observable<ApiResponse> libList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/modifyPrinting")
    Observable<ApiResponse> modifyPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/renameClass")
    Observable<ApiResponse> renameClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This common endpoint on the fixed host takes only the token. It is a different path from
     * both roleLogout and logout.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/cancelRole")
    Observable<ApiResponse> cancelRole(@Query("accessToken") String accessToken);

    @POST("library/V2/wrongQuestionKnowModuleListV3")
    Observable<ApiResponse> wrongQuestionKnowModuleListV3(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/wrongQuestionDetail")
    Observable<ApiResponse> wrongQuestionDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/saveSelectedKnowledgeVersion")
    Observable<ApiResponse> saveSelectedKnowledgeVersion(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/reset/passwordV2")
    Observable<ApiResponse> resetPasswordV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/perfectInfo")
    Observable<ApiResponse> perfectInfo(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * The host is fixed, but the path is under teacher rather than curator. The curator classList
     * further down takes no body.
     */
    @POST("https://api.teacher-service.example/sz/api/teacher/classList")
    Observable<ApiResponse> getApiTeacherClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkData")
    Observable<ApiResponse> homeworkData(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/problemList")
    Observable<ApiResponse> getCuratorProblemList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * There is no accessToken, so this can be called before any token exists.
     */
    @POST("teacherapp/V2/appPasswordLoginNewV2")
    Observable<ApiResponse> loginWithPassWord(@Body RequestBody body);

    @POST("library/V2/wrongBookQuestionListV4")
    Observable<ApiResponse> wrongBookQuestionListV4(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/replaceBadImg")
    Observable<ApiResponse> replaceBadImg(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/learningSituationHistory")
    Observable<ApiResponse> learningSituationHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherList")
    Observable<ApiResponse> getCuratorTeacherList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/trainRecommendQuestionListV3")
    Observable<ApiResponse> trainRecommendQuestionListV3(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/detachTeacher")
    Observable<ApiResponse> detachTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findPhaseTestList")
    Observable<ApiResponse> findPhaseTestList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Despite its name, this uses the classWrongBook path. The library/V2 list is
     * wrongBookQuestionListV4 above.
     */
    @POST("classWrongBook/wrongBookQuestionList")
    Observable<ApiResponse> wrongBookQuestionListNew(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/untieDerver")
    Observable<ApiResponse> untieDerver(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionVersion")
    Observable<ApiResponse> getQuestionVersion(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/generatePhaseTestFile")
    Observable<ApiResponse> generatePhaseTestFile(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/getTeacherInfo")
    Observable<ApiResponse> getTeacherInfo(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/settingIsOnline")
    Observable<ApiResponse> settingIsOnline(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It has the same endpoint name as findProblemPictureDetail, but it goes to the fixed curator
     * host instead of the organization/V2 path under the base URL. The two are separate requests.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findProblemPictureDetail")
    Observable<ApiResponse> findProblemPictureDetailV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/newGetMyInfo")
    Observable<ApiResponse> newGetMyInfo(@Query("accessToken") String accessToken);

    @POST("library/V2/getSecondUnitInfo")
    Observable<ApiResponse> getSecondUnitInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It shares its full URL with getCuratorChangeClassInfo, so both send identical requests.
     * Editing one path leaves the other unchanged.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/changeClass")
    Observable<ApiResponse> getCuratorChangeClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/deletePhaseTestFile")
    Observable<ApiResponse> deletePhaseTestFile(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionArea")
    Observable<ApiResponse> getQuestionArea(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/update/passwordV2")
    Observable<ApiResponse> updatePasswordV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/saveProblemTeacherMessage")
    Observable<ApiResponse> saveProblemTeacherMessage(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCacheList")
    Observable<ApiResponse> getCacheList(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/submitCorrectHomework")
    Observable<ApiResponse> submitCorrectHomework(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findSchoolExerciseList")
    Observable<ApiResponse> findSchoolExerciseList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Here the V2 suffix stands for the classWrongBook path, not library/V2. Plain
     * regeneratePrinting uses library/V2/regeneratePrinting. generateWrongQuestionPdfV2,
     * wrongQuestionKnowledgeListV2, classStudentListV2 and classListV2 follow the same pattern.
     */
    @POST("classWrongBook/regeneratePrinting")
    Observable<ApiResponse> regeneratePrintingV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/coreRanking")
    Observable<ApiResponse> getCoreRanking(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/vacationSetSave")
    Observable<ApiResponse> vacationSetSave(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkHistory")
    Observable<ApiResponse> homeworkHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/updateInfoV2")
    Observable<ApiResponse> updateInfoV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/findCompositionContentModule")
    Observable<ApiResponse> findCompositionContentModule(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongBookQuestionDelete")
    Observable<ApiResponse> wrongBookQuestionDelete(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This lives on the fixed host under the common prefix, not the curator one.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getTokenFileExt(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/correctDetailV5")
    Observable<ApiResponse> correctDetailV5(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/allStudentList")
    Observable<ApiResponse> getLibraryAllStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/subjectList")
    Observable<ApiResponse> getSubjectList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getRealQuestionInfoV2")
    Observable<ApiResponse> getRealQuestionInfoV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getAudioRecordList")
    Observable<ApiResponse> getAudioRecordList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It has the same URL as getCuratorChangeClass. Only the Java method differs.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/changeClass")
    Observable<ApiResponse> getCuratorChangeClassInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/registerV3")
    Observable<ApiResponse> registerV3(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/vacationList")
    Observable<ApiResponse> vacationList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/bindWeixin")
    Observable<ApiResponse> bindWeixin(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReviewRecommendQuestionList")
    Observable<ApiResponse> semesterReviewRecommendQuestionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCustomizedSprintPaperV2")
    Observable<ApiResponse> getCustomizedSprintPaperV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> studentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildBackBatch")
    Observable<ApiResponse> addChildBackBatch(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/classTeacherList")
    Observable<ApiResponse> getClassTeacherList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReviewKnowledgeListV2")
    Observable<ApiResponse> semesterReviewKnowledgeListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is another bare path with no version segment, like homepage.
     */
    @POST("settings")
    Observable<ApiResponse> loadSettings(@Query("accessToken") String accessToken);

    @POST("library/V2/getPhaseTestPrintingList")
    Observable<ApiResponse> getPhaseTestPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * There is no accessToken, so this can be called before any token exists.
     */
    @POST("teacherapp/V2/appLoginNew")
    Observable<ApiResponse> loginWithPhone(@Body RequestBody requestBody);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libSchoolList")
    Observable<ApiResponse> libSchoolList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getStudentHomeworkData")
    Observable<ApiResponse> getStudentHomeworkData(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/feedbackDetailV2")
    Observable<ApiResponse> feedbackDetailV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The path segment is spelled differently from the method name. The path string is what gets
     * sent.
     */
    @POST("teacherapp/V2/verification/passwodV2")
    Observable<ApiResponse> verificationPasswordV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is the only call under the manager/evaluation prefix, and it resolves against the base
     * URL.
     */
    @POST("manager/evaluation/studentList")
    Observable<ApiResponse> getMyStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/homeworkCountHistory")
    Observable<ApiResponse> homeworkCountHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/registerV4")
    Observable<ApiResponse> registerV4(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkList")
    Observable<ApiResponse> homeworkList(@Query("accessToken") String accessToken, @Body RequestBody body);

    // Streams the response body of the given absolute URL
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST("library/V2/getKnowledgeFilter")
    Observable<ApiResponse> getKnowledgeFilter(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/answerFilterBooks")
    Observable<ApiResponse> answerFilterBooks(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/updateTeacherInfo")
    Observable<ApiResponse> updateTeacherInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/phoneandpassword/bindV2")
    Observable<ApiResponse> bindPhoneAndPasswordV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/generateSemesterReviewPdf")
    Observable<ApiResponse> generateSemesterReviewPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/signStudentList")
    Observable<ApiResponse> signStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Despite the V2 in its name, this uses classWrongBook. wrongQuestionKnowledgeListV3 is the
     * library/V2 one.
     */
    @POST("classWrongBook/wrongQuestionKnowledgeList")
    Observable<ApiResponse> wrongQuestionKnowledgeListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionYear")
    Observable<ApiResponse> getQuestionYear(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/monthlyReportHistory")
    Observable<ApiResponse> monthlyReportHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReview/regeneratePrinting")
    Observable<ApiResponse> semesterReviewRegeneratePrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/updatebind/phoneV2")
    Observable<ApiResponse> updateBindPhoneV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getPeiyouBookUnit")
    Observable<ApiResponse> getPeiyouBookUnit(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/delSemesterReviewPdf")
    Observable<ApiResponse> delSemesterReviewPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/submittedStudentList")
    Observable<ApiResponse> submittedStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getBookFileInfo")
    Observable<ApiResponse> getBookFileInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * There is no accessToken, and the method name does not match the version path it posts to.
     */
    @POST("teacherapp/V2/version")
    Observable<ApiResponse> checkUpLoading(@Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/bindLibAudit")
    Observable<ApiResponse> bindLibAudit(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/findLibTeacherAuditInfo")
    Observable<ApiResponse> findLibTeacherAuditInfo(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/orgMyInfo")
    Observable<ApiResponse> orgMyInfo(@Query("accessToken") String accessToken);

    @POST("library/V2/delPrinting")
    Observable<ApiResponse> delPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCourseAudioList")
    Observable<ApiResponse> getCourseAudioList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/confirmClassTeacher")
    Observable<ApiResponse> confirmClassTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/sendVagueImgRemind")
    Observable<ApiResponse> sendVagueImgRemind(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/weeklySynchronousTrainQuestionListV2")
    Observable<ApiResponse> weeklySynchronousTrainQuestionListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This uses classWrongBook, unlike generateWrongQuestionPdf, which uses library/V2.
     */
    @POST("classWrongBook/generateWrongQuestionPdf")
    Observable<ApiResponse> generateWrongQuestionPdfV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/rectifyCourseName")
    Observable<ApiResponse> rectifyCourseName(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getChildService")
    Observable<ApiResponse> getChildService(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/answeredProblemList")
    Observable<ApiResponse> answeredProblemList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getPeiyouBookVersion")
    Observable<ApiResponse> getPeiyouBookVersion(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/querySubjectInfo")
    Observable<ApiResponse> querySubjectInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/noFinishTaskList")
    Observable<ApiResponse> noFinishTaskList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionProvince")
    Observable<ApiResponse> getQuestionProvince(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/beginPictureCorrection")
    Observable<ApiResponse> beginPictureCorrection(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("teacherapp/V2/managerList")
    Observable<ApiResponse> managerList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/problemPictureList")
    Observable<ApiResponse> problemPictureList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/checkStatus")
    Observable<ApiResponse> checkCuratorStatus(@Query("accessToken") String accessToken);

    @POST("organization/V2/getOrganizationList")
    Observable<ApiResponse> getOrganizationList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/generateWrongQuestionPdf")
    Observable<ApiResponse> generateWrongQuestionPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/coreRanking")
    Observable<ApiResponse> coreRanking(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/getMyInfo")
    Observable<ApiResponse> getMyInfo(@Query("accessToken") String accessToken);

    @POST("library/V2/regeneratePrinting")
    Observable<ApiResponse> regeneratePrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getKnowledgeUnit")
    Observable<ApiResponse> getKnowledgeUnit(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * sendVerificationCodeV3 posts to this same path. Both methods send identical requests.
     */
    @POST("teacherapp/V2/getVerificationCodeV3")
    Observable<ApiResponse> getVerificationCodeV3(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/checkStudent")
    Observable<ApiResponse> checkStudent(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/studentProblemPictureList")
    Observable<ApiResponse> studentProblemPictureList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/checkStatus")
    Observable<ApiResponse> checkStatus(@Query("accessToken") String accessToken);

    /**
     * Unlike the teacher/classList call, this curator list takes only the token and posts an empty
     * body.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/classList")
    Observable<ApiResponse> getCuratorClassList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentSelectClassList")
    Observable<ApiResponse> getCuratorStudentSelectClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/findCompositionContentDetail")
    Observable<ApiResponse> findCompositionContentDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/loginList")
    Observable<ApiResponse> loginList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/answeredProblemDetail")
    Observable<ApiResponse> answeredProblemDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/knowList")
    Observable<ApiResponse> getKnowlist(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libAuditList")
    Observable<ApiResponse> libAuditList(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/correctTeacherInfo")
    Observable<ApiResponse> correctTeacherInfo(@Query("accessToken") String accessToken);

    /**
     * This is a separate endpoint from getCuratorMyInfo: it uses the myInfo2 path and takes no
     * body.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/myInfo2")
    Observable<ApiResponse> curatorMyInfo2(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildBack")
    Observable<ApiResponse> addChildBack(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("teacherapp/V2/getRoleNew")
    Observable<ApiResponse> getRoleNew(@Query("accessToken") String accessToken);

    @POST("classWrongBook/studentList")
    Observable<ApiResponse> classStudentListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It shares its path with getVerificationCodeV3. Editing one path leaves the other unchanged.
     */
    @POST("teacherapp/V2/getVerificationCodeV3")
    Observable<ApiResponse> sendVerificationCodeV3(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("organization/V2/homeworkTask")
    Observable<ApiResponse> homeworkTask(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherDetail")
    Observable<ApiResponse> teacherDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/weeklyReportV2")
    Observable<ApiResponse> weeklyReportV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReview/getPrintingList")
    Observable<ApiResponse> semesterReviewPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findSubjectExerciseList")
    Observable<ApiResponse> findSubjectExerciseList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteTeacher")
    Observable<ApiResponse> deleteTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/knowledgeVersionListV2")
    Observable<ApiResponse> knowledgeVersionListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherSelectClassList")
    Observable<ApiResponse> getTeacherSelectClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This curator myInfo sends a body, while curatorMyInfo2 sends only the token.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/myInfo")
    Observable<ApiResponse> getCuratorMyInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It takes no parameters at all, so the request is an empty POST with no token.
     */
    @POST("teacherapp/V2/famousSaying")
    Observable<ApiResponse> famousSaying();

    @POST("organization/V2/studentList")
    Observable<ApiResponse> getClassStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentDetail")
    Observable<ApiResponse> studentDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("classWrongBook/classList")
    Observable<ApiResponse> classListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkToSmarttimePicture")
    Observable<ApiResponse> homeworkToSmarttimePicture(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/weeklyReportHistory")
    Observable<ApiResponse> weeklyReportHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/swipeBinding")
    Observable<ApiResponse> swipeBinding(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/recognitionResult")
    Observable<ApiResponse> recognitionResult(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/homeworkCheckIn")
    Observable<ApiResponse> homeworkCheckIn(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("library/V2/recordCacheNum")
    Observable<ApiResponse> recordCacheNum(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/finishTaskList")
    Observable<ApiResponse> finishTaskList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("classWrongBook/getPrintingList")
    Observable<ApiResponse> getClassPrintList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/getIsOnline")
    Observable<ApiResponse> getIsOnline(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/knowledgeDetails")
    Observable<ApiResponse> knowledgeDetails(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/noConfirmStudentList")
    Observable<ApiResponse> noConfirmStudentList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/confirmTeacherClass")
    Observable<ApiResponse> confirmTeacherClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/homeworkUploadRecord")
    Observable<ApiResponse> homeworkUploadRecord(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libList")
    Observable<ApiResponse> getCuratorLibList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes only the token and posts an empty body. roleLogOut is the variant that sends a
     * body.
     */
    @POST("teacherapp/V2/logout")
    Observable<ApiResponse> logOut(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/answerFilterBookDetail")
    Observable<ApiResponse> answerFilterBookDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/schoolList")
    Observable<ApiResponse> getCuratorSchoolList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/modifyStudentInfo")
    Observable<ApiResponse> modifyStudentInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCacheNum")
    Observable<ApiResponse> getCacheNum(@Query("accessToken") String accessToken);

    @POST("organization/V2/saveAnswer")
    Observable<ApiResponse> saveAnswer(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/recordPlayedAudio")
    Observable<ApiResponse> recordPlayedAudio(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/regeneratePhaseTestPrinting")
    Observable<ApiResponse> regeneratePhaseTestPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/uploadPicture")
    Observable<ApiResponse> uploadPicture(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The host is fixed, but the path is under the kmt/homeworkCorrect prefix instead of curator
     * or common.
     */
    @POST("https://api.teacher-service.example/sz/api/kmt/homeworkCorrect/V2/calculateAI")
    Observable<ApiResponse> calculateAI(@Query("accessToken") String accessToken, @Body RequestBody body);

    //获取我的资料账号
    @POST("library/V2/libraryMyInfo")
    Observable<ApiResponse> libraryMyInfo(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/delLibChild")
    Observable<ApiResponse> deleteLibChild(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/bindConch")
    Observable<ApiResponse> bindConch(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/saveSchoolExercises")
    Observable<ApiResponse> saveSchoolExercises(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/integralLearningSituation")
    Observable<ApiResponse> integralLearningSituation(@Query("accessToken") String accessToken, @Body RequestBody body);
}
