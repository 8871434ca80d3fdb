/*
 * Holds one homework-feedback record as a tree of plain beans. The top level carries a share link,
 * a student name, teacher advice and four lists, and each list element is a static nested bean
 * with its own getters and setters. CorrectListBean is the deepest branch. It fans out into
 * homework pictures, homework comments with composition modules, wrong items grouped by book,
 * course and question, and per-knowledge wrong-question figures. No method computes anything: each
 * getter returns the stored reference and each setter replaces it, so list objects are shared with
 * whoever set or read them.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class HwFeedbackData {

    private String shareLink;
    /**
     * Starts as an empty string, so getStudentName returns "" rather than null when the value was
     * never set. setStudentName can still store null, and then the getter returns null.
     */
    private String studentName = "";
    private String teacherAdvice;
    /**
     * All list fields here and in the nested beans start as null, and no getter substitutes an
     * empty list. Callers must null-check before iterating or calling size().
     */
    private List<CorrectListBean> correctList;
    private List<LearningStateBean> learningState;
    private List<SubjectTaskListBean> subjectTaskList;
    private List<VoiceKeyListBean> voiceKeyList;

    /**
     * Returns the live list, not a copy, so adding or removing elements through it changes this
     * object.
     */
    public List<CorrectListBean> getCorrectList() {
        return correctList;
    }

    public List<LearningStateBean> getLearningState() {
        return learningState;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getStudentName() {
        return studentName;
    }

    public List<SubjectTaskListBean> getSubjectTaskList() {
        return subjectTaskList;
    }

    public String getTeacherAdvice() {
        return teacherAdvice;
    }

    public List<VoiceKeyListBean> getVoiceKeyList() {
        return voiceKeyList;
    }

    public void setCorrectList(List<CorrectListBean> correctList) {
        this.correctList = correctList;
    }

    public void setLearningState(List<LearningStateBean> learningState) {
        this.learningState = learningState;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubjectTaskList(List<SubjectTaskListBean> subjectTaskList) {
        this.subjectTaskList = subjectTaskList;
    }

    public void setTeacherAdvice(String teacherAdvice) {
        this.teacherAdvice = teacherAdvice;
    }

    public void setVoiceKeyList(List<VoiceKeyListBean> voiceKeyList) {
        this.voiceKeyList = voiceKeyList;
    }

    /**
     * Groups the correction data for one subject string. It has a correction status code, homework
     * pictures, homework comments, unfinished entries, wrong items, and wrong-question figures per
     * knowledge point.
     */
    public static class CorrectListBean {

        private int correctionStatus;
        private String subject;
        private List<HomeworkCommentListBean> homeworkCommentList;
        private List<HomeworkListBean> homeworkList;
        /**
         * Unlike the other lists in this bean, unfinished entries are bare strings, not beans.
         */
        private List<String> unfinishedList;
        private List<WrongItemListBean> wrongItemList;
        private List<WrongQuestionKnowledgeListBean> wrongQuestionKnowledgeList;

        public int getCorrectionStatus() {
            return correctionStatus;
        }

        public List<HomeworkCommentListBean> getHomeworkCommentList() {
            return homeworkCommentList;
        }

        public List<HomeworkListBean> getHomeworkList() {
            return homeworkList;
        }

        public String getSubject() {
            return subject;
        }

        public List<String> getUnfinishedList() {
            return unfinishedList;
        }

        public List<WrongItemListBean> getWrongItemList() {
            return wrongItemList;
        }

        public List<WrongQuestionKnowledgeListBean> getWrongQuestionKnowledgeList() {
            return wrongQuestionKnowledgeList;
        }

        public void setCorrectionStatus(int correctionStatus) {
            this.correctionStatus = correctionStatus;
        }

        public void setHomeworkCommentList(List<HomeworkCommentListBean> homeworkCommentList) {
            this.homeworkCommentList = homeworkCommentList;
        }

        public void setHomeworkList(List<HomeworkListBean> homeworkList) {
            this.homeworkList = homeworkList;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUnfinishedList(List<String> unfinishedList) {
            this.unfinishedList = unfinishedList;
        }

        public void setWrongItemList(List<WrongItemListBean> wrongItemList) {
            this.wrongItemList = wrongItemList;
        }

        public void setWrongQuestionKnowledgeList(List<WrongQuestionKnowledgeListBean> wrongQuestionKnowledgeList) {
            this.wrongQuestionKnowledgeList = wrongQuestionKnowledgeList;
        }

        /**
         * One homework picture, identified by an id and a URL. isComposition and status are ints
         * rather than booleans or enums, so callers compare raw numbers; no constants for them are
         * defined in this file.
         */
        public static class HomeworkListBean {

            private String homeworkPictureId;
            private int isComposition;
            private int status;
            private String homeworkPictureUrl;
            private String homeworkComment;
            /**
             * Reuses the module type nested in HomeworkCommentListBean, so picture-level and
             * comment-level composition feedback share one shape. A change to
             * CompositionCommentModuleListBean affects both.
             */
            private List<HomeworkCommentListBean.CompositionCommentModuleListBean> compositionCommentModuleList;

            public List<HomeworkCommentListBean.CompositionCommentModuleListBean> getCompositionCommentModuleList() {
                return compositionCommentModuleList;
            }

            public String getHomeworkComment() {
                return homeworkComment;
            }

            public String getHomeworkPictureId() {
                return homeworkPictureId;
            }

            public String getHomeworkPictureUrl() {
                return homeworkPictureUrl;
            }

            public int getIsComposition() {
                return isComposition;
            }

            public int getStatus() {
                return status;
            }

            public void setCompositionCommentModuleList(List<HomeworkCommentListBean.CompositionCommentModuleListBean> compositionCommentModuleList) {
                this.compositionCommentModuleList = compositionCommentModuleList;
            }

            public void setHomeworkComment(String homeworkComment) {
                this.homeworkComment = homeworkComment;
            }

            public void setHomeworkPictureId(String homeworkPictureId) {
                this.homeworkPictureId = homeworkPictureId;
            }

            public void setHomeworkPictureUrl(String homeworkPictureUrl) {
                this.homeworkPictureUrl = homeworkPictureUrl;
            }

            public void setIsComposition(int isComposition) {
                this.isComposition = isComposition;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * A homework comment with text, a URL and the same int isComposition flag as
         * HomeworkListBean. When composition feedback is present, it sits in the nested module
         * list.
         */
        public static class HomeworkCommentListBean {

            private int isComposition;
            private String homeworkComment;
            private String homeworkCommentUrl;
            private List<CompositionCommentModuleListBean> compositionCommentModuleList;

            public List<CompositionCommentModuleListBean> getCompositionCommentModuleList() {
                return compositionCommentModuleList;
            }

            public String getHomeworkComment() {
                return homeworkComment;
            }

            public String getHomeworkCommentUrl() {
                return homeworkCommentUrl;
            }

            public int getIsComposition() {
                return isComposition;
            }

            public void setCompositionCommentModuleList(List<CompositionCommentModuleListBean> compositionCommentModuleList) {
                this.compositionCommentModuleList = compositionCommentModuleList;
            }

            public void setHomeworkComment(String homeworkComment) {
                this.homeworkComment = homeworkComment;
            }

            public void setHomeworkCommentUrl(String homeworkCommentUrl) {
                this.homeworkCommentUrl = homeworkCommentUrl;
            }

            public void setIsComposition(int isComposition) {
                this.isComposition = isComposition;
            }

            /**
             * Groups composition comments under one module string. Because it is nested two levels
             * deep, code outside refers to it as
             * CorrectListBean.HomeworkCommentListBean.CompositionCommentModuleListBean.
             */
            public static class CompositionCommentModuleListBean {

                private String module;
                private List<CompositionCommentListBean> compositionCommentList;

                public List<CompositionCommentListBean> getCompositionCommentList() {
                    return compositionCommentList;
                }

                public String getModule() {
                    return module;
                }

                public void setCompositionCommentList(List<CompositionCommentListBean> compositionCommentList) {
                    this.compositionCommentList = compositionCommentList;
                }

                public void setModule(String module) {
                    this.module = module;
                }

                /**
                 * Wraps a single comment string in a bean, so the module's list holds objects that
                 * carry a comment field rather than plain strings.
                 */
                public static class CompositionCommentListBean {

                    private String comment;

                    public String getComment() {
                        return comment;
                    }

                    public void setComment(String comment) {
                        this.comment = comment;
                    }
                }
            }
        }

        /**
         * Wrong items form a three-level hierarchy: a book name, then BookCourseListBean entries
         * keyed by period and unit, then QuestionListBean entries that locate each wrong answer.
         */
        public static class WrongItemListBean {

            private String bookName;
            private List<BookCourseListBean> bookCourseList;

            public List<BookCourseListBean> getBookCourseList() {
                return bookCourseList;
            }

            public String getBookName() {
                return bookName;
            }

            public void setBookCourseList(List<BookCourseListBean> bookCourseList) {
                this.bookCourseList = bookCourseList;
            }

            public void setBookName(String bookName) {
                this.bookName = bookName;
            }

            public static class BookCourseListBean {

                private String period;
                private String unit;
                private List<QuestionListBean> questionList;

                public String getPeriod() {
                    return period;
                }

                public List<QuestionListBean> getQuestionList() {
                    return questionList;
                }

                public String getUnit() {
                    return unit;
                }

                public void setPeriod(String period) {
                    this.period = period;
                }

                public void setQuestionList(List<QuestionListBean> questionList) {
                    this.questionList = questionList;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                public static class QuestionListBean {

                    /**
                     * The big-question, small-question and space indexes are strings, so sorting
                     * or comparing them without parsing is lexical: "10" orders before "9".
                     */
                    private String bigQuestionIndex;
                    private String smallQuestionIndex;
                    private String spaceIndex;

                    public String getBigQuestionIndex() {
                        return bigQuestionIndex;
                    }

                    public String getSmallQuestionIndex() {
                        return smallQuestionIndex;
                    }

                    public String getSpaceIndex() {
                        return spaceIndex;
                    }

                    public void setBigQuestionIndex(String bigQuestionIndex) {
                        this.bigQuestionIndex = bigQuestionIndex;
                    }

                    public void setSmallQuestionIndex(String smallQuestionIndex) {
                        this.smallQuestionIndex = smallQuestionIndex;
                    }

                    public void setSpaceIndex(String spaceIndex) {
                        this.spaceIndex = spaceIndex;
                    }
                }
            }
        }

        /**
         * Holds a count and a proportion side by side. Nothing here derives one from the other or
         * checks that they agree, and the proportion's scale (fraction or percentage) is not fixed
         * by this class.
         */
        public static class WrongQuestionKnowledgeListBean {

            private String knowledgeName;
            private int wrongQuestionCount;
            private double wrongQuestionProportion;

            public String getKnowledgeName() {
                return knowledgeName;
            }

            public int getWrongQuestionCount() {
                return wrongQuestionCount;
            }

            public double getWrongQuestionProportion() {
                return wrongQuestionProportion;
            }

            public void setKnowledgeName(String knowledgeName) {
                this.knowledgeName = knowledgeName;
            }

            public void setWrongQuestionCount(int wrongQuestionCount) {
                this.wrongQuestionCount = wrongQuestionCount;
            }

            public void setWrongQuestionProportion(double wrongQuestionProportion) {
                this.wrongQuestionProportion = wrongQuestionProportion;
            }
        }
    }

    /**
     * A single learning-state entry: an int type code and a display name, with no constants for
     * the type defined in this file.
     */
    public static class LearningStateBean {

        private int type;
        private String name;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * The task status for one subject string, held as an int code.
     */
    public static class SubjectTaskListBean {

        private int status;
        private String subject;

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * Subject_Status is a non-static inner class, but its members are static final int
         * constants. They can therefore be read as
         * SubjectTaskListBean.Subject_Status.HW_STATUS_NO_SET without creating any instance. The
         * values jump from 3 to 7, so status ranges must not be assumed to be contiguous.
         */
        public class Subject_Status {

            /**
             * 未设置任务
             */
            public static final int HW_STATUS_NO_SET = 1;
            /**
             * 部分做完
             */
            public static final int HW_STATUS_FINISH_PART = 2;
            /**
             * 全部做完
             */
            public static final int HW_STATUS_FINISH_ALL = 3;
            /**
             * 缺卷
             */
            public static final int HW_STATUS_NO_PAPER = 7;

        }


    }

    /**
     * A recorded voice entry: a key and a duration, both strings. Numeric use of the duration
     * needs parsing first.
     */
    public static class VoiceKeyListBean {

        private String duration;
        private String voiceKey;

        public String getDuration() {
            return duration;
        }

        public String getVoiceKey() {
            return voiceKey;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setVoiceKey(String voiceKey) {
            this.voiceKey = voiceKey;
        }
    }
}
