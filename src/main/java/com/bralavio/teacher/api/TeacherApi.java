/*
 * Declares the teacher client's HTTP endpoints as Retrofit method bindings. Each call becomes one
 * request, and the JSON reply is mapped to ApiResponse by whatever converter the Retrofit instance
 * has. Relative paths resolve against that instance's base URL, while absolute https paths go to
 * fixed hosts whatever the base URL is, so one client talks to several servers. Most calls carry
 * the session token as the accessToken query parameter and a prebuilt RequestBody, leaving
 * serialization to the caller. Results are cold RxJava Observables: nothing is sent until
 * subscription, and each new subscription sends the request again.
 */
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

/**
 * Callers get an instance from Retrofit.create, which builds a proxy from these annotations. The
 * interface holds no state, and Retrofit parses each method's annotations once and caches them.
 * Many paths are bound to several method names, and those methods then produce byte-identical
 * requests, so changing one annotation splits a shared endpoint without touching its siblings.
 */
public interface TeacherApi {

    /**
     * This path has no leading slash, so it is appended to the base URL's path. A leading slash
     * would resolve it against the host root instead. Retrofit URL-encodes the accessToken value
     * and appends it as ?accessToken=, and it leaves the parameter out entirely when the value is
     * null.
     */
    @POST("library/V2/wrongQuestionDelete")
    Observable<ApiResponse> deleteHomeworkQuestions(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * A full URL in the annotation makes Retrofit ignore the base URL. This and every other
     * curator/V1 call therefore reach the fixed host even when the base URL points elsewhere, and
     * the same accessToken travels there too.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/createTeacher")
    Observable<ApiResponse> masterCreateTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The body is sent exactly as the caller built it, including its media type; Retrofit does no
     * conversion on a RequestBody parameter. A null body makes Retrofit fail the call with an
     * IllegalArgumentException instead of sending an empty POST.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteLibSchoolId")
    Observable<ApiResponse> deleteMasterLibSchool(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/newClassList")
    Observable<ApiResponse> getClassList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteLibSchoolExercise")
    Observable<ApiResponse> deleteSchoolExerciseBook(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getCuotiList below posts to this same path with the same parameter shapes, so the two send
     * identical requests, and the server cannot tell which Java method was used.
     */
    @POST("library/V2/wrongQuestionKnowledgeListV3")
    Observable<ApiResponse> getWrongQuestionKnowledgeList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongQuestionKnowledgeListV3")
    Observable<ApiResponse> getCuotiList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * A non-2xx status reaches subscribers as onError, as an HttpException under Retrofit's
     * RxJava2 adapter. Any failure the server reports inside a 2xx reply arrives through onNext in
     * the ApiResponse, so callers have to check both channels.
     */
    @POST("library/V2/confirmStudents")
    Observable<ApiResponse> saveSelectedStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/findProblemPictureDetail")
    Observable<ApiResponse> getProblemPictureDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Absolute curator path. Only the body content separates this call from the other
     * child-related curator calls, addChildBack and addChildBackBatch, which use different paths.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildV1")
    Observable<ApiResponse> addChildV1(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Subscribing twice sends two requests, because the adapter runs a fresh copy of the call for
     * each subscriber; share the Observable if one reply should feed several observers.
     */
    @POST("teacherapp/V2/errorWarnNoticeList")
    Observable<ApiResponse> getWrongRemindList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The path carries a V2 suffix that the method name does not. Only the path string reaches the
     * server.
     */
    @POST("organization/V2/saveInfoV2")
    Observable<ApiResponse> submitApprove(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionCity")
    Observable<ApiResponse> getQuestionCity(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This bare path resolves directly under the base URL with no version segment.
     * Retrofit.Builder rejects a base URL whose path does not end in a slash, which keeps this
     * resolution predictable.
     */
    @POST("homepage")
    Observable<ApiResponse> getTeacherBaseInfo(@Query("accessToken") String accessToken);

    /**
     * Token in the query, settings in the body. Nothing on the client side records that the
     * setting changed; only the reply says so.
     */
    @POST("teacherapp/V2/setIsRemind")
    Observable<ApiResponse> setIsRemind(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * switchRole below has the same path and parameters, so logging out and switching role are the
     * same request, told apart only by what the caller puts in the body.
     */
    @POST("teacherapp/V2/roleLogout")
    Observable<ApiResponse> logout(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/roleLogout")
    Observable<ApiResponse> switchRole(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This call has no accessToken parameter, so it can be made without a session token, and the
     * body carries everything the server receives.
     */
    @POST("teacherapp/V2/phoneRegisterV2")
    Observable<ApiResponse> phoneRegister(@Body RequestBody body);

    /**
     * organization/V2 endpoints, like this one, share the base URL with the library/V2 and
     * teacherapp/V2 groups; only the second path segment differs.
     */
    @POST("organization/V2/homeworkCount")
    Observable<ApiResponse> getHomeworkCount(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is a deleting call on the fixed curator host. Retrofit does not retry it, but a second
     * subscription sends the delete again.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteClass")
    Observable<ApiResponse> deleteClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/sign")
    Observable<ApiResponse> submitSign(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Pairs with renameClass and deleteClass on the same host. All three take the token in the
     * query and the class data in the body.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/createClass")
    Observable<ApiResponse> createClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/myInfo")
    Observable<ApiResponse> myInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This endpoint takes only the token, and its POST body is empty.
     */
    @POST("teacherapp/V2/bankList")
    Observable<ApiResponse> getBankList(@Query("accessToken") String accessToken);

    @POST("organization/V2/bindStudentList")
    Observable<ApiResponse> getOrganStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/reNamePhaseTestFile")
    Observable<ApiResponse> renameStageEvaluationPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * submitHouseEdit right after posts to this same path, so comment and edit submissions are one
     * request differing only by body content.
     */
    @POST("library/V2/sumbitStudentHomework")
    Observable<ApiResponse> submitHouseComment(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/sumbitStudentHomework")
    Observable<ApiResponse> submitHouseEdit(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes no arguments: an empty POST to the fixed common host with no token, so it works
     * before login.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/getSystemTime")
    Observable<ApiResponse> getSystemTime();

    /**
     * The token is appended even on verification calls, so a null token drops the query parameter
     * instead of sending an empty one.
     */
    @POST("teacherapp/V2/verification/codeV2")
    Observable<ApiResponse> verifyCode(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * changeRole uses changeRoleNew, which is a different path from roleLogout used by switchRole
     * above, so the two role calls are not interchangeable.
     */
    @POST("teacherapp/V2/changeRoleNew")
    Observable<ApiResponse> changeRole(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/subjectLearningSituation")
    Observable<ApiResponse> getSubjectSituationDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getFeedbackHistory below shares this path, so both produce the same request.
     */
    @POST("library/V2/feedbackHistory")
    Observable<ApiResponse> getHouseHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/feedbackHistory")
    Observable<ApiResponse> getFeedbackHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * bindTelPhone, bindPhone (phoneandpassword/bindV2) and updateMobile (updatebind/phoneV2) are
     * three distinct teacherapp paths, not aliases of one another.
     */
    @POST("teacherapp/V2/bindTelPhone")
    Observable<ApiResponse> bindTelPhone(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getListenAudioList reads exercise audio, while getListenUnits further down posts to
     * getCourseAudioList, which is a separate path under the same library/V2 prefix.
     */
    @POST("library/V2/getExerciseAudioList")
    Observable<ApiResponse> getListenAudioList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The library/V2 printing list. The class, semester-review and phase-test printing lists each
     * live at their own path below.
     */
    @POST("library/V2/getPrintingList")
    Observable<ApiResponse> getPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/answerList")
    Observable<ApiResponse> getAnswerList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/monthlyReportV2")
    Observable<ApiResponse> getMonthlyReport(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/questionPictureDetail")
    Observable<ApiResponse> getPictureList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * auditTeacher and findMasterTeacherAuditInfo are on the same curator host but at different
     * paths, auditTeacher and checkStatus.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/auditTeacher")
    Observable<ApiResponse> auditTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is the teacherapp libList under the base URL. masterLibList further down posts to
     * libList on the curator host instead, which is a different server path.
     */
    @POST("teacherapp/V2/libList")
    Observable<ApiResponse> getLibList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/modifyPrinting")
    Observable<ApiResponse> modifyPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/renameClass")
    Observable<ApiResponse> renameClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes only the token and posts an empty body to the common host, not the curator host.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/cancelRole")
    Observable<ApiResponse> cancelRole(@Query("accessToken") String accessToken);

    /**
     * getCuotiModules and getWrongQuestionModuleList, the next two methods, post to this same
     * path, so three method names map to one request.
     */
    @POST("library/V2/wrongQuestionKnowModuleListV3")
    Observable<ApiResponse> getWrongQuestionKnowModuleList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongQuestionKnowModuleListV3")
    Observable<ApiResponse> getCuotiModules(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongQuestionKnowModuleListV3")
    Observable<ApiResponse> getWrongQuestionModuleList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/wrongQuestionDetail")
    Observable<ApiResponse> getWrongQuestionDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/saveSelectedKnowledgeVersion")
    Observable<ApiResponse> saveSelectedKnowledgeVersion(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This reset call sends the token in the query like the others; if the caller has none and
     * passes null, Retrofit omits the parameter rather than failing.
     */
    @POST("teacherapp/V2/reset/passwordV2")
    Observable<ApiResponse> resetPassword(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The parameter is named requestBody here but behaves the same as body elsewhere; Retrofit
     * ignores Java parameter names.
     */
    @POST("teacherapp/V2/perfectInfo")
    Observable<ApiResponse> perfectInfo(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * The absolute path sits under sz/api/teacher rather than the curator or common prefixes used
     * by the other fixed-host calls.
     */
    @POST("https://api.teacher-service.example/sz/api/teacher/classList")
    Observable<ApiResponse> getStudentClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This fetches homework to correct; submitCorrectHomework posts results to a separate
     * teacherapp path.
     */
    @POST("teacherapp/V2/homeworkData")
    Observable<ApiResponse> getCorrectionHomework(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/problemList")
    Observable<ApiResponse> getProblemList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * No accessToken is involved: the login credentials travel only in the body, and the reply is
     * what supplies a token for later calls.
     */
    @POST("teacherapp/V2/appPasswordLoginNewV2")
    Observable<ApiResponse> loginByPassword(@Body RequestBody body);

    /**
     * wrongBookQuestionList below shares this path. getStudentPointQuestions uses the
     * classWrongBook path of the same endpoint name instead.
     */
    @POST("library/V2/wrongBookQuestionListV4")
    Observable<ApiResponse> getCuotiDetails(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongBookQuestionListV4")
    Observable<ApiResponse> wrongBookQuestionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/replaceBadImg")
    Observable<ApiResponse> replaceBadImg(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getSituationHistory below has the same path, so both names send the same request.
     */
    @POST("organization/V2/learningSituationHistory")
    Observable<ApiResponse> getConditionHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/learningSituationHistory")
    Observable<ApiResponse> getSituationHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getMasterTeacherList, getMasterTeachers and getTeacherAudits, the next three methods, also
     * post here, so four names share this one curator URL and parameter shape.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherList")
    Observable<ApiResponse> getTeacherList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherList")
    Observable<ApiResponse> getMasterTeacherList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherList")
    Observable<ApiResponse> getMasterTeachers(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherList")
    Observable<ApiResponse> getTeacherAudits(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Recommended questions for training, under organization/V2. The semester-review and weekly
     * recommendation lists are under library/V2 instead.
     */
    @POST("organization/V2/trainRecommendQuestionListV3")
    Observable<ApiResponse> trainRecommendQuestionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    // No declared endpoint returns this PDF; the path is inferred from the organization/V2 calls beside it.
    @POST("organization/V2/fetchPrintingPdf")
    Observable<ApiResponse> fetchPrintingPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * removeClassTeacher right after posts to the same detachTeacher URL, so both send identical
     * requests.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/detachTeacher")
    Observable<ApiResponse> masterRemoveTeacherClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/detachTeacher")
    Observable<ApiResponse> removeClassTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Lists phase tests on the curator host, while the generate, rename, delete and regenerate
     * calls for phase-test files use library/V2 under the base URL.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findPhaseTestList")
    Observable<ApiResponse> getEvaluationList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This uses the classWrongBook path. The library/V2 list is getCuotiDetails above.
     */
    @POST("classWrongBook/wrongBookQuestionList")
    Observable<ApiResponse> getStudentPointQuestions(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The method name says unbind and the path says untieDerver. Only the path string reaches the
     * server, so renaming the method changes nothing on the wire.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/untieDerver")
    Observable<ApiResponse> unbindDerver(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionVersion")
    Observable<ApiResponse> getQuestionBooks(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Generating a phase-test file and regenerating its printing are two separate paths,
     * generatePhaseTestFile here and regeneratePhaseTestPrinting further down.
     */
    @POST("library/V2/generatePhaseTestFile")
    Observable<ApiResponse> generateEvaluation(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes only the token and posts an empty body.
     */
    @POST("teacherapp/V2/getTeacherInfo")
    Observable<ApiResponse> getTeacherInfo(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/settingIsOnline")
    Observable<ApiResponse> updateOnlineStatus(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It has the same endpoint name as getProblemPictureDetail, but it goes to the fixed curator
     * host instead of the organization/V2 path under the base URL. The two are separate requests.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findProblemPictureDetail")
    Observable<ApiResponse> findProblemPictureDetailV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getApproveStatus below posts to this same path, also with only the token, so the two calls
     * are identical requests.
     */
    @POST("organization/V2/newGetMyInfo")
    Observable<ApiResponse> getUserStatus(@Query("accessToken") String accessToken);

    @POST("organization/V2/newGetMyInfo")
    Observable<ApiResponse> getApproveStatus(@Query("accessToken") String accessToken);

    /**
     * getExcellentBooks, getExcellentCourses and getExcellentPdf further down are the other
     * library/V2 calls in this group, each at its own path.
     */
    @POST("library/V2/getSecondUnitInfo")
    Observable<ApiResponse> getExcellentUnits(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It shares its full URL with addClassStudents, so both send identical requests.
     * Editing one path leaves the other unchanged.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/changeClass")
    Observable<ApiResponse> addVipsToClass(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/deletePhaseTestFile")
    Observable<ApiResponse> deleteStageEvaluationPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionArea")
    Observable<ApiResponse> getQuestionArea(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Compared with resetPassword, this uses update/passwordV2 rather than reset/passwordV2. The
     * two differ by path only, since both take the token and a body.
     */
    @POST("teacherapp/V2/update/passwordV2")
    Observable<ApiResponse> updatePasswordV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/saveProblemTeacherMessage")
    Observable<ApiResponse> saveProblemTeacherMessage(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This posts to getCacheList with only the token. getListenCacheNum further down uses
     * getCacheNum, a different path, and setListeningAudioCacheNum writes through recordCacheNum.
     */
    @POST("library/V2/getCacheList")
    Observable<ApiResponse> getListeningAudioCacheNums(@Query("accessToken") String accessToken);

    /**
     * This takes the token and a body with no client-side check, so the body has to be fully built
     * before subscribing because the request is made at that moment.
     */
    @POST("teacherapp/V2/submitCorrectHomework")
    Observable<ApiResponse> submitCorrectHomework(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * masterFindSubjectExerciseList further down lists by subject at a sibling curator path. The
     * two differ only in the last path segment.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findSchoolExerciseList")
    Observable<ApiResponse> masterFindSchoolExerciseList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This uses the classWrongBook path, not library/V2. regeneratePrinting uses
     * library/V2/regeneratePrinting. submitWrong, getPointDetails, getWrongStudents and classListV2
     * are classWrongBook calls too.
     */
    @POST("classWrongBook/regeneratePrinting")
    Observable<ApiResponse> resubmitPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is library/V2/coreRanking with only the token. getMasterCoreRanking uses the curator
     * host's coreRanking and also sends a body.
     */
    @POST("library/V2/coreRanking")
    Observable<ApiResponse> getHouseRankList(@Query("accessToken") String accessToken);

    /**
     * Saves vacation settings; getMasterVacationList reads them from vacationList on the same
     * host.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/vacationSetSave")
    Observable<ApiResponse> saveMasterVacationSet(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkHistory")
    Observable<ApiResponse> getHomeworkHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * updateInfoV2 here and perfectInfo above are separate teacherapp paths, both taking the token
     * and a body.
     */
    @POST("teacherapp/V2/updateInfoV2")
    Observable<ApiResponse> updateInfoV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/findCompositionContentModule")
    Observable<ApiResponse> findCompositionContentModule(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/wrongBookQuestionDelete")
    Observable<ApiResponse> wrongBookQuestionDelete(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The five methods after this one post to the same absolute getOssfsTokenFileExt URL with the
     * same parameters, so six names send one identical request and differ only in how callers read
     * the reply.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getOssToken(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getUploadFileKey(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getUploadKey(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getOssUploadInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getOssUploadPath(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/common/common/getOssfsTokenFileExt")
    Observable<ApiResponse> getOssUploadToken(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * correctDetailV5 is the only versioned segment in this group. Its neighbours use unversioned
     * endpoint names under library/V2.
     */
    @POST("library/V2/correctDetailV5")
    Observable<ApiResponse> getHouseWorkDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * searchStudent right after shares this allStudentList path, so listing and searching send the
     * same request and differ only in the body.
     */
    @POST("library/V2/allStudentList")
    Observable<ApiResponse> getHouseStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/allStudentList")
    Observable<ApiResponse> searchStudent(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/subjectList")
    Observable<ApiResponse> getSubjectList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Relative library/V2 path, so changing the base URL moves this call along with every other
     * relative endpoint.
     */
    @POST("library/V2/getRealQuestionInfoV2")
    Observable<ApiResponse> getRealQuestionInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getAudioRecordList")
    Observable<ApiResponse> getListenHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It has the same URL as addVipsToClass. Only the Java method differs.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/changeClass")
    Observable<ApiResponse> addClassStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is registerV3 on the curator host. submitTeacherInfo posts to teacherapp/V2/registerV4
     * under the base URL, which is a different server.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/registerV3")
    Observable<ApiResponse> masterRegister(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/vacationList")
    Observable<ApiResponse> getMasterVacationList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * wechatBind posts to bindWeixin with the token. wechatLogin further down posts to appLoginNew
     * with no token.
     */
    @POST("teacherapp/V2/bindWeixin")
    Observable<ApiResponse> wechatBind(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReviewRecommendQuestionList")
    Observable<ApiResponse> semesterReviewRecommendQuestionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getSpirtList below posts to this same path with the same parameters, so the PDF call and the
     * list call are one request.
     */
    @POST("library/V2/getCustomizedSprintPaperV2")
    Observable<ApiResponse> getSpirtPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCustomizedSprintPaperV2")
    Observable<ApiResponse> getSpirtList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The five methods after this one post to the same curator studentList URL, so six names send
     * one identical request.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> findStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> getClassStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> getMasterStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> getMasterStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> queryStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentList")
    Observable<ApiResponse> searchMasterStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * addChildBackBatch differs from removeFromClass's addChildBack by only the Batch suffix, so
     * they are distinct endpoints.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildBackBatch")
    Observable<ApiResponse> masterBatchService(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/classTeacherList")
    Observable<ApiResponse> getClassTeacherList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/semesterReviewKnowledgeListV2")
    Observable<ApiResponse> semesterReviewKnowledgeListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The bare settings path resolves directly under the base URL with no version segment, like
     * homepage above.
     */
    @POST("settings")
    Observable<ApiResponse> getSettings(@Query("accessToken") String accessToken);

    @POST("library/V2/getPhaseTestPrintingList")
    Observable<ApiResponse> getStageEvaluationPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * wechatLogin takes no token, only a body, and like the other pre-login calls it can be sent
     * without a session.
     */
    @POST("teacherapp/V2/appLoginNew")
    Observable<ApiResponse> wechatLogin(@Body RequestBody requestBody);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libSchoolList")
    Observable<ApiResponse> getMasterLibSchoolList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getStudentHomeworkData")
    Observable<ApiResponse> getHouseEditData(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getHouseFeedback below shares this feedbackDetailV2 path, so both send the same request.
     */
    @POST("library/V2/feedbackDetailV2")
    Observable<ApiResponse> getFeedbackDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/feedbackDetailV2")
    Observable<ApiResponse> getHouseFeedback(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/verification/passwodV2")
    Observable<ApiResponse> verificationPassword(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The manager/evaluation prefix sits under the base URL and has no version segment, unlike the
     * V2 groups around it.
     */
    @POST("manager/evaluation/studentList")
    Observable<ApiResponse> getEvaluationStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/homeworkCountHistory")
    Observable<ApiResponse> getOrganHomeworkHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/registerV4")
    Observable<ApiResponse> submitTeacherInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getZuoyeList right after shares this homeworkList path, so both send the same request.
     */
    @POST("teacherapp/V2/homeworkList")
    Observable<ApiResponse> getHomeworkList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/homeworkList")
    Observable<ApiResponse> getZuoyeList(@Query("accessToken") String accessToken, @Body RequestBody body);

    // Streams the response body of the given absolute URL
    @GET
    @Streaming
    Observable<ResponseBody> requestUrl(@Url String url);

    /**
     * This takes only the token, with an empty POST body.
     */
    @POST("library/V2/getKnowledgeFilter")
    Observable<ApiResponse> getKnowledgeData(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/answerFilterBooks")
    Observable<ApiResponse> getBookList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/updateTeacherInfo")
    Observable<ApiResponse> masterUpdateTeacherInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The path has two segments after V2, phoneandpassword and bindV2, both resolved relative to
     * the base URL.
     */
    @POST("teacherapp/V2/phoneandpassword/bindV2")
    Observable<ApiResponse> bindPhone(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/generateSemesterReviewPdf")
    Observable<ApiResponse> generateSemesterReviewPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/signStudentList")
    Observable<ApiResponse> getSignStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This uses classWrongBook. getWrongQuestionKnowledgeList is the library/V2 one.
     */
    @POST("classWrongBook/wrongQuestionKnowledgeList")
    Observable<ApiResponse> getPointDetails(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This has the same path as getPointDetails above, so the two send identical requests.
     */
    @POST("classWrongBook/wrongQuestionKnowledgeList")
    Observable<ApiResponse> getClassPointDetails(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionYear")
    Observable<ApiResponse> getQuestionYear(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/monthlyReportHistory")
    Observable<ApiResponse> getYueBaoHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The semester-review regeneration sits at library/V2/semesterReview/regeneratePrinting, one
     * level deeper than the plain library/V2/regeneratePrinting used by regeneratePrinting.
     */
    @POST("library/V2/semesterReview/regeneratePrinting")
    Observable<ApiResponse> regenerateSemesterReviewPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/updatebind/phoneV2")
    Observable<ApiResponse> updateMobile(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getPeiyouBookUnit")
    Observable<ApiResponse> getExcellentBooks(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Deletes a semester-review PDF. generateSemesterReviewPdf and getSemesterReviewPrintingList
     * are its companions under the same library/V2 prefix.
     */
    @POST("library/V2/delSemesterReviewPdf")
    Observable<ApiResponse> delSemesterReviewPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/submittedStudentList")
    Observable<ApiResponse> getSubmittedStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getBookFileInfo")
    Observable<ApiResponse> getExcellentPdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The four methods after this one post to the same teacherapp/V2/version path, again with no
     * token, so five names send one request.
     */
    @POST("teacherapp/V2/version")
    Observable<ApiResponse> getAppVersion(@Body RequestBody body);

    @POST("teacherapp/V2/version")
    Observable<ApiResponse> checkVersion(@Body RequestBody body);

    @POST("teacherapp/V2/version")
    Observable<ApiResponse> getLatestVersion(@Body RequestBody body);

    @POST("teacherapp/V2/version")
    Observable<ApiResponse> getVersion(@Body RequestBody body);

    @POST("teacherapp/V2/version")
    Observable<ApiResponse> queryVersionInfo(@Body RequestBody body);

    /**
     * auditVip right after posts to the same bindLibAudit URL, so the student and vip audits are
     * one request.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/bindLibAudit")
    Observable<ApiResponse> auditStudent(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/bindLibAudit")
    Observable<ApiResponse> auditVip(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getLibTeacherAuditInfo below shares this path with only the token, so the two are the same
     * empty POST.
     */
    @POST("teacherapp/V2/findLibTeacherAuditInfo")
    Observable<ApiResponse> findLibTeacherAuditInfo(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/findLibTeacherAuditInfo")
    Observable<ApiResponse> getLibTeacherAuditInfo(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/orgMyInfo")
    Observable<ApiResponse> getOrganUserData(@Query("accessToken") String accessToken);

    /**
     * deletePrinting, cancelPrinting and completePrinting are three separate library/V2 paths,
     * each taking the token and a body.
     */
    @POST("library/V2/delPrinting")
    Observable<ApiResponse> deletePrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    // No declared endpoint cancels a printing; the path is inferred from the library/V2 printing calls.
    @POST("library/V2/cancelPrinting")
    Observable<ApiResponse> cancelPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    // No declared endpoint completes a printing; the path is inferred from the library/V2 printing calls.
    @POST("library/V2/completePrinting")
    Observable<ApiResponse> completePrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getCourseAudioList")
    Observable<ApiResponse> getListenUnits(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Adds teachers to a class through confirmClassTeacher. addTeacherToClasses further down goes
     * the other way through confirmTeacherClass, a different endpoint.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/confirmClassTeacher")
    Observable<ApiResponse> addClassTeachers(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/sendVagueImgRemind")
    Observable<ApiResponse> sendVagueImgRemind(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The versioned weeklySynchronousTrainQuestionListV2 path is sent exactly as written; the
     * method name drops the V2 but that has no effect on the request.
     */
    @POST("library/V2/weeklySynchronousTrainQuestionListV2")
    Observable<ApiResponse> weeklySynchronousTrainQuestionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    // No declared endpoint returns this PDF; the path is inferred from the library/V2 sync-exercise call.
    @POST("library/V2/getSyncExercisePdf")
    Observable<ApiResponse> getSyncExercisePdf(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This uses classWrongBook, unlike printWrongQuestions, which uses library/V2.
     */
    @POST("classWrongBook/generateWrongQuestionPdf")
    Observable<ApiResponse> submitWrong(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * postSelection and submitClassWrongStudents, the next method, share this classWrongBook path
     * with submitWrong, so three names send the same request.
     */
    @POST("classWrongBook/generateWrongQuestionPdf")
    Observable<ApiResponse> postSelection(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("classWrongBook/generateWrongQuestionPdf")
    Observable<ApiResponse> submitClassWrongStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/rectifyCourseName")
    Observable<ApiResponse> changeCourse(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This sits on the common host alongside getSystemTime and cancelRole, not on the curator
     * host.
     */
    @POST("https://api.teacher-service.example/sz/api/common/common/getChildService")
    Observable<ApiResponse> getChildService(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/answeredProblemList")
    Observable<ApiResponse> getOrganStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getPeiyouBookVersion")
    Observable<ApiResponse> getExcellentCourses(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/querySubjectInfo")
    Observable<ApiResponse> querySubjectInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/noFinishTaskList")
    Observable<ApiResponse> getRemindTaskList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/getQuestionProvince")
    Observable<ApiResponse> getQuestionProvince(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The parameter is named requestBody, which makes no difference to Retrofit; it is sent as the
     * raw POST body.
     */
    @POST("teacherapp/V2/beginPictureCorrection")
    Observable<ApiResponse> beginPictureCorrection(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("teacherapp/V2/managerList")
    Observable<ApiResponse> managerList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getProblemPictureList right after shares this path, so both names send the same request.
     */
    @POST("organization/V2/problemPictureList")
    Observable<ApiResponse> getNantiList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/problemPictureList")
    Observable<ApiResponse> getProblemPictureList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Java overloading lets the same name and URL exist twice. This overload sends an empty body,
     * the next one a caller-supplied body, and the arguments the caller passes decide which one
     * runs.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/checkStatus")
    Observable<ApiResponse> findMasterTeacherAuditInfo(@Query("accessToken") String accessToken);

    /**
     * The same curator checkStatus URL as the overload above, but with a body.
     * getLineTeacherStatus posts to teacherapp/V2/checkStatus, a different server path.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/checkStatus")
    Observable<ApiResponse> findMasterTeacherAuditInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/getOrganizationList")
    Observable<ApiResponse> searchOrganList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * submitCuotiPrint right after shares this library/V2 path, so both names send the same
     * request.
     */
    @POST("library/V2/generateWrongQuestionPdf")
    Observable<ApiResponse> printWrongQuestions(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/generateWrongQuestionPdf")
    Observable<ApiResponse> submitCuotiPrint(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This curator coreRanking takes a body; the library/V2 coreRanking used by getHouseRankList
     * does not.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/coreRanking")
    Observable<ApiResponse> getMasterCoreRanking(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is organization/V2/getMyInfo. getUserStatus and getApproveStatus use newGetMyInfo, a
     * different path with the same token-only shape.
     */
    @POST("organization/V2/getMyInfo")
    Observable<ApiResponse> getMyInfo(@Query("accessToken") String accessToken);

    @POST("library/V2/regeneratePrinting")
    Observable<ApiResponse> regeneratePrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes a body, unlike getKnowledgeData, which posts to getKnowledgeFilter with only the
     * token.
     */
    @POST("library/V2/getKnowledgeUnit")
    Observable<ApiResponse> getKnowledgeUnit(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * sendVerificationCode posts to this same path. Both methods send identical requests.
     */
    @POST("teacherapp/V2/getVerificationCodeV3")
    Observable<ApiResponse> requestVerificationCode(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/checkStudent")
    Observable<ApiResponse> checkVipIdList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/studentProblemPictureList")
    Observable<ApiResponse> getStudentProblemPictureList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes only the token. Despite the shared last segment, it is not the curator
     * checkStatus endpoint used by findMasterTeacherAuditInfo.
     */
    @POST("teacherapp/V2/checkStatus")
    Observable<ApiResponse> getLineTeacherStatus(@Query("accessToken") String accessToken);

    /**
     * Class lists come from several paths: this curator classList with only the token,
     * organization/V2/newClassList in getClassList, and classWrongBook/classList in classListV2.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/classList")
    Observable<ApiResponse> queryClassList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentSelectClassList")
    Observable<ApiResponse> getVipClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/findCompositionContentDetail")
    Observable<ApiResponse> findCompositionContentDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/loginList")
    Observable<ApiResponse> getLineHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/answeredProblemDetail")
    Observable<ApiResponse> getProblemDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/knowList")
    Observable<ApiResponse> searchKnowledge(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getStudentAudits right after posts to this same libAuditList URL with only the token, so the
     * two are identical empty POSTs.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libAuditList")
    Observable<ApiResponse> getStudentAuditList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libAuditList")
    Observable<ApiResponse> getStudentAudits(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/correctTeacherInfo")
    Observable<ApiResponse> getTeacherPhoto(@Query("accessToken") String accessToken);

    /**
     * This is a separate endpoint from getMasterUserInfo: it uses the myInfo2 path.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/myInfo2")
    Observable<ApiResponse> queryUserInfo(@Query("accessToken") String accessToken);

    /**
     * removeFromClass posts to addChildBack, so the method name and path describe the action
     * differently; only the path decides what the server does.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/addChildBack")
    Observable<ApiResponse> removeFromClass(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    @POST("teacherapp/V2/getRoleNew")
    Observable<ApiResponse> getLoginInfo(@Query("accessToken") String accessToken);

    /**
     * getClassWrongStudents right after shares this classWrongBook/studentList path, which is
     * separate from the curator studentList URL and from organization/V2/studentList.
     */
    @POST("classWrongBook/studentList")
    Observable<ApiResponse> getWrongStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("classWrongBook/studentList")
    Observable<ApiResponse> getClassWrongStudents(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * It shares its path with requestVerificationCode. Editing one path leaves the other unchanged.
     */
    @POST("teacherapp/V2/getVerificationCodeV3")
    Observable<ApiResponse> sendVerificationCode(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * Relative organization/V2 path taking the token and a body; the name differs from the
     * homeworkTask segment it posts to.
     */
    @POST("organization/V2/homeworkTask")
    Observable<ApiResponse> getFeedbackTasks(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherDetail")
    Observable<ApiResponse> masterTeacherInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getWeeklyReport right after shares this weeklyReportV2 path, so the study report and the
     * weekly report are one request.
     */
    @POST("organization/V2/weeklyReportV2")
    Observable<ApiResponse> getStudyReport(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/weeklyReportV2")
    Observable<ApiResponse> getWeeklyReport(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Semester-review printings are listed at library/V2/semesterReview/getPrintingList, separate
     * from library/V2/getPrintingList used by getPrintingList.
     */
    @POST("library/V2/semesterReview/getPrintingList")
    Observable<ApiResponse> getSemesterReviewPrintingList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/findSubjectExerciseList")
    Observable<ApiResponse> masterFindSubjectExerciseList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/deleteTeacher")
    Observable<ApiResponse> masterDeleteTeacher(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The versions listed here and the one saved through saveSelectedKnowledgeVersion use two
     * different library/V2 paths.
     */
    @POST("library/V2/knowledgeVersionListV2")
    Observable<ApiResponse> getKnowledgeVersionList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/teacherSelectClassList")
    Observable<ApiResponse> getTeacherClassList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is the curator myInfo path; queryUserInfo posts to myInfo2.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/myInfo")
    Observable<ApiResponse> getMasterUserInfo(@Query("accessToken") String accessToken);

    /**
     * This takes no arguments, so it sends an empty POST with no token to the base URL.
     */
    @POST("teacherapp/V2/famousSaying")
    Observable<ApiResponse> getFamousSaying();

    @POST("organization/V2/studentList")
    Observable<ApiResponse> getClassStudentList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/studentDetail")
    Observable<ApiResponse> getStudentDetail(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is classWrongBook/classList, one of three class-list paths described at queryClassList.
     */
    @POST("classWrongBook/classList")
    Observable<ApiResponse> classListV2(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * The method name and the homeworkToSmarttimePicture path segment differ. Only the path goes
     * on the wire.
     */
    @POST("teacherapp/V2/homeworkToSmarttimePicture")
    Observable<ApiResponse> deletePicture(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/weeklyReportHistory")
    Observable<ApiResponse> getZhouBaoHistory(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * submitQrCode right after posts to the same swipeBinding path, so scanning and submitting are
     * the same request.
     */
    @POST("organization/V2/swipeBinding")
    Observable<ApiResponse> scanQrCode(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("organization/V2/swipeBinding")
    Observable<ApiResponse> submitQrCode(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/recognitionResult")
    Observable<ApiResponse> getRecognitionResult(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/homeworkCheckIn")
    Observable<ApiResponse> homeworkCheckIn(@Query("accessToken") String accessToken, @Body RequestBody requestBody);

    /**
     * This writes through recordCacheNum, while the two reading calls use getCacheList and
     * getCacheNum; none of the three paths is shared.
     */
    @POST("library/V2/recordCacheNum")
    Observable<ApiResponse> setListeningAudioCacheNum(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/finishTaskList")
    Observable<ApiResponse> getFinishedHomeworkTaskList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("classWrongBook/getPrintingList")
    Observable<ApiResponse> getClassPrintList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("teacherapp/V2/getIsOnline")
    Observable<ApiResponse> getOnlineStatus(@Query("accessToken") String accessToken);

    @POST("teacherapp/V2/knowledgeDetails")
    Observable<ApiResponse> getKnowledgePoints(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * getStudentList right after posts to this same noConfirmStudentList path with only the token,
     * so both are identical empty POSTs.
     */
    @POST("library/V2/noConfirmStudentList")
    Observable<ApiResponse> getPendingTaskList(@Query("accessToken") String accessToken);

    @POST("library/V2/noConfirmStudentList")
    Observable<ApiResponse> getStudentList(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/confirmTeacherClass")
    Observable<ApiResponse> addTeacherToClasses(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Absolute curator path with the token and a body; changing the base URL has no effect on
     * where it goes.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/homeworkUploadRecord")
    Observable<ApiResponse> getHomeworkUploadRecord(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/libList")
    Observable<ApiResponse> masterLibList(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This takes only the token and posts an empty body. logout is the roleLogout variant that
     * sends a body.
     */
    @POST("teacherapp/V2/logout")
    Observable<ApiResponse> logOut(@Query("accessToken") String accessToken);

    /**
     * getBookUnits reads answerFilterBookDetail, and getBookList above reads answerFilterBooks;
     * both are teacherapp paths that take a body.
     */
    @POST("teacherapp/V2/answerFilterBookDetail")
    Observable<ApiResponse> getBookUnits(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/schoolList")
    Observable<ApiResponse> masterSchoolList(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/modifyStudentInfo")
    Observable<ApiResponse> masterModifyStudentInfo(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Token-only call to getCacheNum, a different path from getCacheList in
     * getListeningAudioCacheNums.
     */
    @POST("library/V2/getCacheNum")
    Observable<ApiResponse> getListenCacheNum(@Query("accessToken") String accessToken);

    @POST("organization/V2/saveAnswer")
    Observable<ApiResponse> submitProblem(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/recordPlayedAudio")
    Observable<ApiResponse> addPlayRecord(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/regeneratePhaseTestPrinting")
    Observable<ApiResponse> regenerateStageEvaluationPrinting(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("library/V2/uploadPicture")
    Observable<ApiResponse> uploadPicture(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * This is the only call under the sz/api/kmt prefix on the fixed host. The method name says
     * edit path, but the request goes to calculateAI.
     */
    @POST("https://api.teacher-service.example/sz/api/kmt/homeworkCorrect/V2/calculateAI")
    Observable<ApiResponse> getPictureEditPath(@Query("accessToken") String accessToken, @Body RequestBody body);

    //获取我的资料账号
    @POST("library/V2/libraryMyInfo")
    Observable<ApiResponse> libraryMyInfo(@Query("accessToken") String accessToken);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/delLibChild")
    Observable<ApiResponse> unbindStudent(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * bindDerver posts to bindConch and unbindDerver posts to untieDerver. The Derver names appear
     * only in Java, never in the URLs.
     */
    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/bindConch")
    Observable<ApiResponse> bindDerver(@Query("accessToken") String accessToken, @Body RequestBody body);

    @POST("https://api.teacher-service.example/sz/api/curator/curator/V1/saveSchoolExercises")
    Observable<ApiResponse> masterSaveSchoolExercises(@Query("accessToken") String accessToken, @Body RequestBody body);

    /**
     * Like other organization/V2 calls, it resolves against the base URL, so it follows any change
     * to that URL while the curator calls do not.
     */
    @POST("organization/V2/integralLearningSituation")
    Observable<ApiResponse> getSituationAbstract(@Query("accessToken") String accessToken, @Body RequestBody body);
}
