/*
 * Describes one teacher entry: name, phone, subject, image URL, library name and id, a list of
 * teacher types, a sort-letter string, a check-in flag, an audit status and a list of ClassData
 * entries. The name is one field reached two ways, since the CuratorName and TeacherName accessors
 * both read and write curatorName. The phone accessors are named PhoneNumber. The TEACHER_STATUS_
 * constants give the values 1 to 4 for status. CURRENT_CLASS_TEACHER and
 * ALL_TEACHER_EXCEPT_CURRENT_CLASS, 0 and 1, are not tied to any field in this class.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class MasterTeacherData implements Serializable{
    public static final int CURRENT_CLASS_TEACHER = 0;
    public static final int ALL_TEACHER_EXCEPT_CURRENT_CLASS = 1;

    /**
     * 未注册
     */
    public final static int TEACHER_STATUS_UNRIGSTER = 1;
    /**
     * 审核中
     */
    public final static int TEACHER_STATUS_CHECKING = 2;

    /**
     * 失败
     */
    public final static int TEACHER_STATUS_FAILED = 3;
    /**
     * 通过
     */
    public final static int TEACHER_STATUS_SUCCESS = 4;

    /**
     * status : 3
     */

    private String curatorName;
    private String libName;
    private String libId;
    private String phone;
    private String subject;
    private String classId;
    private String imgUrl;
    /**
     * name is separate from curatorName, so setName does not change what getTeacherName or
     * getCuratorName returns.
     */
    private String name;
    private List<String> teacherTypeList;
    private String teacherId;
    /**
     * 字母数据
     */
    private String sortLetters;
    private int checkedIn;
    /**
     * The list of ClassData entries is null until set. classSum is stored separately and is not
     * derived from the list's size, so the two can differ.
     */
    private List<ClassData> list;

    private int classSum;

    public String getCuratorName() {
        return curatorName;
    }

    public String getLibName() {
        return libName;
    }

    public String getLibId() {
        return libId;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public void setCuratorName(String curatorName) {
        this.curatorName = curatorName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }


    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTeacherTypeList() {
        return teacherTypeList;
    }

    public void setTeacherTypeList(List<String> teacherTypeList) {
        this.teacherTypeList = teacherTypeList;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * Prints only the name, library name and id, phone and status; it reads status, which is
     * declared further down, as Java allows.
     */
    @Override
    public String toString() {
        return "MasterTeacherData{" +
                "curatorName='" + curatorName + '\'' +
                ", libName='" + libName + '\'' +
                ", libId='" + libId + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                '}';
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Works as an alias of getCuratorName, since both return curatorName, so a value set through
     * either setter shows in both getters.
     */
    public String getTeacherName() {
        return curatorName;
    }

    public void setTeacherName(String curatorName) {
        this.curatorName = curatorName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public List<ClassData> getList() {
        return list;
    }

    public void setList(List<ClassData> list) {
        this.list = list;
    }

    public int getCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(int checkedIn) {
        this.checkedIn = checkedIn;
    }

    public int getClassSum() {
        return classSum;
    }

    public void setClassSum(int classSum) {
        this.classSum = classSum;
    }

    /**
     * Defaults to 0, which lies outside the 1 to 4 of the TEACHER_STATUS_ constants, until it is
     * set.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * This is a non-static inner class, so constructing one in code needs an enclosing
     * MasterTeacherData. It is Serializable as well, so serialising a teacher writes its ClassData
     * entries along with it.
     */
    public class ClassData implements Serializable{
        private int studentSum;
        /**
         * This int flag has no values defined in this class and is 0 until set.
         */
        private int isDefault;
        private String className;
        private String classId;
        private int teacherSum;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getStudentSum() {
            return studentSum;
        }

        public void setStudentSum(int studentSum) {
            this.studentSum = studentSum;
        }

        public int getTeacherSum() {
            return teacherSum;
        }

        public void setTeacherSum(int teacherSum) {
            this.teacherSum = teacherSum;
        }
    }
}
