/*
 * Holds a teacher's profile and bank-card details as fields with getters and setters. The
 * card-number getter is the exception: it reformats the stored digits into space-separated groups
 * instead of returning them as stored. grade is kept as a raw Gson JsonElement, so whatever JSON
 * shape arrives stays unparsed and callers decide how to read it. toString prints a subset of the
 * fields.
 */
package com.bralavio.teacher.Mode.Data;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Utils.FileTextUtils;

import java.util.List;

public class InfoData {
    @Override
    public String toString() {
        return "InfoData{" +
                "tPhoto='" + tPhoto + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", school='" + school + '\'' +
                ", managerUserId='" + managerUserId + '\'' +
                ", managerUserName='" + managerUserName + '\'' +
                ", subject='" + subject + '\'' +
                ", bankId='" + bankId + '\'' +
                ", grade='" + grade + '\'' +
                ", bankIcon='" + bankIcon + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankBranch='" + bankBranch + '\'' +
                ", bankBranch='" + bankBranch + '\'' +
                ", idNum='" + idNum + '\'' +
                '}';
    }

    private String tPhoto;
    private String teacherName;
    private String school;
    private String managerUserId;
    private String managerUserName;
    private String subject;
    private String bankId;
    /**
     * A JsonElement may be a primitive, an array, an object or JSON null. Callers must check which
     * before calling Gson's getAs... accessors, because the wrong accessor throws.
     */
    private JsonElement grade;
    private String bankIcon;
    private String bankName;
    private String bankBranch;
    private String idNum;
    private String cardNumber;
    private String idFace;
    private String cardholder;
    private String phone;

    public String getBankBranch() {
        return bankBranch;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * 卡号按每 4 位一组用空格分隔
     */
    public String getCardNumber() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset card number yields ""
        // rather than null.
        if (TextUtils.isEmpty(cardNumber)) {
            return "";
        }
        // The chunks from FileTextUtils.splitByLength are each followed by a space, and trim()
        // then removes the trailing one. For example, chunks "6222", "0212" and "34" give "6222
        // 0212 34".
        List<String> cards = FileTextUtils.splitByLength(cardNumber, 4);
        if (cards.size() > 0) {
            StringBuilder c = new StringBuilder();
            for (String s : cards) {
                c.append(s).append(" ");
            }
            return c.toString().trim();
        }
        // Reached only when the split produced no chunks; the stored value is then returned
        // unformatted.
        return cardNumber;
    }

    public String getCardholder() {
        return cardholder;
    }

    public JsonElement getGrade() {
        return grade;
    }

    public String getIdFace() {
        return idFace;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getManagerUserId() {
        return managerUserId;
    }

    public String getManagerUserName() {
        return managerUserName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchool() {
        return school;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String gettPhoto() {
        return tPhoto;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Stores the value exactly as given. Passing a getCardNumber() result back in therefore stores
     * the spaced form, not the bare digits.
     */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public void setGrade(JsonElement grade) {
        this.grade = grade;
    }

    public void setIdFace(String idFace) {
        this.idFace = idFace;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public void setManagerUserId(String managerUserId) {
        this.managerUserId = managerUserId;
    }

    public void setManagerUserName(String managerUserName) {
        this.managerUserName = managerUserName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void settPhoto(String tPhoto) {
        this.tPhoto = tPhoto;
    }
}
