/*
 * Describes one student in a class list: child and parent details, school, grade, class, sex, two
 * image strings, a vipId, and int flags for check-in, exit, homework status and service type.
 * Every field is a plain value behind a getter and setter, and the class computes nothing.
 * sortLetters, for instance, is stored exactly as supplied. Serializable lets an instance be
 * passed between components.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class MasterClassStudentData implements Serializable {
    private String childName;
    /**
     * imgUrl and image are independent strings, so setting one never changes the other.
     */
    private String imgUrl;
    private String grade;
    private String classId;
    private String className;
    private String phone;
    private String parentName;
    private String school;
    private String parentRelationship;
    private String image;
    private String sex;
    /**
     * Stored as given; nothing here derives it from childName or any other field.
     */
    private String sortLetters;
    /**
     * The four int flags default to 0 when no value is supplied, and the class assigns no meaning
     * to any value.
     */
    private int exited;
    private int checkedIn;
    private int homeworkStatus;
    private int serviceType;
    private String vipId;

    /**
     * Lists every field except vipId, and wraps the int flags in quotes, so a checkedIn of 0 shows
     * as checkedIn='0'.
     */
    @Override
    public String toString() {
        return "MasterClassStudentData{" +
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

    public int getCheckedIn() {
        return checkedIn;
    }

    public String getChildName() {
        return childName;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * The accessors use the name ClassInfo while the field keeps the name class_info. A field-name
     * mapper such as Gson fills it from a key class_info regardless of these method names.
     */
    public String getClassInfo() {
        return class_info;
    }

    public String getClassName() {
        return className;
    }

    public int getExited() {
        return exited;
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

    public void setExited(int exited) {
        this.exited = exited;
    }

    /**
     * Declared after the methods that use it, which Java allows since field order does not affect
     * access; it is null until set.
     */
    private String class_info;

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

    public String getSex() {
        return sex;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public String getVipId() {
        return vipId;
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

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }
}
/*
class_id: 507
class_info:
class_name: "nj3_1"
create_time: "2016-11-10 15:47:24"
exited: 0
user_id:57
user_role_id: 207
vip_id: 552

child_homework_status: 0
checked_in: 0

"child_name": "学生",
class_info:
exited: 0
grade: "三年级"
host_info:
img_url: "http://img.example/sample.jpg"
parent_name: "家长"
relationship: 2
sex: 0
user_id: 57
user_role_id: 206
vip_id: 4
UserService: {school: "学校名称"}
*/
