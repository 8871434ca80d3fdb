/*
 * Holds a teacher's own profile: name, organization name, photo, telephone, role and
 * teaching-subject lists, and a list of child entries. Each child entry has an image URL, a league
 * name, a service time and a student name. Every accessor reads or writes a single field, with no
 * checks.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class SelfTeacherInfo {

    private String name;
    private String orgName;
    private String photo;
    private String telephone;
    private List<ChildListBean> childList;
    private List<String> roleTypeList;
    private List<String> teachingSubjectList;

    public List<ChildListBean> getChildList() {
        return childList;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhoto() {
        return photo;
    }

    public List<String> getRoleTypeList() {
        return roleTypeList;
    }

    public List<String> getTeachingSubjectList() {
        return teachingSubjectList;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setChildList(List<ChildListBean> childList) {
        this.childList = childList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setRoleTypeList(List<String> roleTypeList) {
        this.roleTypeList = roleTypeList;
    }

    public void setTeachingSubjectList(List<String> teachingSubjectList) {
        this.teachingSubjectList = teachingSubjectList;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Only this nested bean implements Serializable; the outer class does not, so it cannot itself
     * be passed through Java serialization.
     */
    public static class ChildListBean implements Serializable{

        private String imgUrl;
        /**
         * When the bean is built with its no-arg constructor, leagueName starts as an empty string
         * rather than null. Passing null to setLeagueName still replaces it with null.
         */
        private String leagueName="";
        private String serviceTime;
        private String studentName;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLeagueName() {
            return leagueName;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLeagueName(String leagueName) {
            this.leagueName = leagueName;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }
    }
}
