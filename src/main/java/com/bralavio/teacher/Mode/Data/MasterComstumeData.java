/*
 * Groups exercise entries under one subject name, holding a subject string and a list of
 * SchoolExerciseData items shaped like the sample in the Javadoc. The class only stores and
 * returns the list, so getSchoolExerciseData returns null when nothing was set and an empty list
 * when one was set empty.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class MasterComstumeData {

    /**
     * subject : 英语
     * schoolExerciseData : [{"workName":"数学作业—第七周","createTime":"2016-10-19 18:20:36","homeworkLibId":3508,"type":1,"id":783}]
     */

    private String subject;
    /**
     * workName : 数学作业—第七周
     * createTime : 2016-10-19 18:20:36
     * homeworkLibId : 3508
     * type : 1
     * id : 783
     */

    private List<SchoolExerciseData> schoolExerciseData;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<SchoolExerciseData> getSchoolExerciseData() {
        return schoolExerciseData;
    }

    public void setSchoolExerciseData(List<SchoolExerciseData> schoolExerciseData) {
        this.schoolExerciseData = schoolExerciseData;
    }
}
