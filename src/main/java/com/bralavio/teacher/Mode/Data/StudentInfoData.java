/*
 * Holds one student's details as the teaching app passes them around: identity, class, parent
 * contact, service status, homework state and a per-subject list. It also defines int codes for
 * service type, student filter and sex. Every field is reached only through a plain getter and
 * setter, and no method checks or converts a value, so callers compare the int fields against the
 * constants themselves. The class implements Serializable, and its SubjectData entries declare
 * Serializable as well.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class StudentInfoData implements Serializable {

    ///非正式服务
    public static final int SERVICETYPE_NO = 0;
    ///已停服
    public static final int SERVICETYPE_CLOSE = -1;
    ///长期服务
    public static final int SERVICETYPE_LONG = 999;
    ///家长购买
    public static final int SERVICETYPE_PARENT = 1;
    ///学校购买
    public static final int SERVICETYPE_SCHOOL = 2;
    ///已停服学生
    public static final int SERVICE_CLOSED_STUDENT = 4;
    ///平台购买
    public static final int SERVICETYPE_PLAT = 4;
    ///当前课程
    public static final int SERVICETYPE_CUR = 5;

    /**
     * 0：不显示
     * 1：当前课程学生
     * 2：全部学生（此处需要默认勾选当前课程学生
     * 3：全部学生
     */
    public static final int CURRENT_CLASS_STUDENT = 1;
    /**
     * These three codes cover values 1 to 3 of the scheme described above. Value 0, which hides
     * the choice, has no named constant here.
     */
    public static final int ALL_STUDENT_EXCEPT_CURRENT_CLASS = 2;
    public static final int ALL_STUDENT = 3;


    /**
     * These are compared against the sex field. A field left unset reads 0, so it matches neither
     * constant.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private String childName;
    private String imgUrl;
    private String grade;
    private String classId;
    private String className;
    private String phone;
    private String parentName;
    private String school;
    /**
     * Starts at 0, which equals SERVICETYPE_NO, so an object whose service type was never set
     * reads as not formally served.
     */
    private int serviceType;
    private String parentRelationship;
    private int homeworkStatus;
    private String image;
    private int sex;
    private int checkedIn;
    private String vipId;
    private String failMsg;
    /**
     * Selection state kept on the data object itself through setSelect and isSelect. It starts
     * false.
     */
    private boolean select;
    private int unassignedSum;
    private String derver;
    private int exited;
    private String sortLetters;
    //学生姓名
    private String studentName;
    /**
     * Per-subject entries. This is null when never set, because the getter returns the field as it
     * is.
     */
    private List<SubjectData> subject;
    /**
     * Named with an underscore, unlike the other fields. Its accessors use the name classInfo, so
     * the field name and the bean property name differ.
     */
    private String class_info;


    public int getCheckedIn() {
        return checkedIn;
    }

    public String getChildName() {
        return childName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassInfo() {
        return class_info;
    }

    public String getClassName() {
        return className;
    }

    public String getDerver() {
        return derver;
    }

    public int getExited() {
        return exited;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public String getGrade() {
        return grade;
    }

    public int getHomeworkStatus() {
        return homeworkStatus;
    }

    public String getImage() {
        return image;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentRelationship() {
        return parentRelationship;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchool() {
        return school;
    }

    public int getServiceType() {
        return serviceType;
    }

    public int getSex() {
        return sex;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getStudentName() {
        return studentName;
    }

    public List<SubjectData> getSubject() {
        return subject;
    }

    public int getUnassignedSum() {
        return unassignedSum;
    }

    public String getVipId() {
        return vipId;
    }

    /**
     * The boolean accessor uses the is-prefix form, so the bean property is named select.
     */
    public boolean isSelect() {
        return select;
    }

    public void setCheckedIn(int checkedIn) {
        this.checkedIn = checkedIn;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassInfo(String class_info) {
        this.class_info = class_info;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDerver(String derver) {
        this.derver = derver;
    }

    public void setExited(int exited) {
        this.exited = exited;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setHomeworkStatus(int homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentRelationship(String parentRelationship) {
        this.parentRelationship = parentRelationship;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubject(List<SubjectData> subject) {
        this.subject = subject;
    }

    public void setUnassignedSum(int unassignedSum) {
        this.unassignedSum = unassignedSum;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    @Override
    public String toString() {
        // Builds a debug string from a subset of the fields: vipId, failMsg, select,
        // unassignedSum, derver, studentName and subject are left out. Int fields are wrapped in
        // quotes like strings, so serviceType 2 prints as serviceType='2'. class_info is printed
        // without quotes, and a null value prints as null.
        return "StudentInfoData{" +
                "childName='" + childName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", grade='" + grade + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", classId='" + classId + '\'' +
                ", className='" + className + '\'' +
                ", phone='" + phone + '\'' +
                ", homeworkStatus='" + homeworkStatus + '\'' +
                ", parentName='" + parentName + '\'' +
                ", school='" + school + '\'' +
                ", parentRelationship='" + parentRelationship + '\'' +
                ", image='" + image + '\'' +
                ", sex='" + sex + '\'' +
                ", checkedIn='" + checkedIn + '\'' +
                ", exited='" + exited + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", class_info=" + class_info +
                '}';
    }

    /**
     * This is an inner class, not a static one. Each instance keeps a reference to the
     * StudentInfoData that created it, so it can only be built through an outer instance, and
     * serializing it writes that outer object as well.
     */
    public class SubjectData implements Serializable {
        /**
         * subjectName :
         * unassignedSum : 0
         * status : 1
         * statusMsg :
         */
        private String subjectName;
        /**
         * A count of its own, separate from the outer unassignedSum. Nothing in this class keeps
         * the two in step.
         */
        private int unassignedSum;
        /**
         * An int code with no named constants in this file. statusMsg carries text alongside it.
         */
        private int status;
        private String statusMsg;

        public int getStatus() {
            return status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getUnassignedSum() {
            return unassignedSum;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public void setUnassignedSum(int unassignedSum) {
            this.unassignedSum = unassignedSum;
        }
    }
}
