/*
 * Describes a teacher's membership in a library. It holds the teacher name, the library name and
 * id, one int status, a subject list and a list of int type codes, and it defines int constants
 * for teacher modes and teacher statuses.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class LibTeacherStatusData implements Serializable {

    private String teacherName;
    private String libName;
    private String libId;
    /**
     * An int defaults to 0 when never set, and 0 matches none of the TEACHER_STATUS constants,
     * which run from 1 to 4.
     */
    private int status;
    private List<String> subjectList;
    /**
     * Elements are boxed Integers, so comparing one with an int constant unboxes it, and a null
     * element throws NullPointerException.
     */
    private List<Integer> typeList;


    public String getLibId() {
        return libId;
    }

    public String getLibName() {
        return libName;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getSubjectList() {
        return subjectList;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }

    public void setLibId(String libId) {
        this.libId = libId;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjectList(List<String> subjectList) {
        this.subjectList = subjectList;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
    }

    /**
     * Prints the lists through their own toString; a null list prints as null.
     */
    @Override
    public String toString() {
        return "LibTeacherStatusData{" +
                "teacherName='" + teacherName + '\'' +
                ", libName='" + libName + '\'' +
                ", libId='" + libId + '\'' +
                ", status=" + status +
                ", subjectList=" + subjectList +
                ", typeList=" + typeList +
                '}';
    }

    /**
     * 机构老师
     */
    public static final int TEACHER_MOUDE_ORGAN = 10;
    /**
     * 线上老师
     */
    public static final int TEACHER_MOUDE_LINE = 15;
    /**
     * 管理
     */
    public static final int TEACHER_MOUDE_MANAGER = 2;


    /**
     * 未注册
     */
    public static final int TEACHER_STATUS_UNRIGSTER = 1;
    /**
     * 审核中
     */
    public static final int TEACHER_STATUS_CHECKING = 2;
    /**
     * 审核未通过
     */
    public static final int TEACHER_STATUS_FAILED = 3;
    /**
     * 审核通过
     */
    public static final int TEACHER_STATUS_SUCCESS = 4;

}
