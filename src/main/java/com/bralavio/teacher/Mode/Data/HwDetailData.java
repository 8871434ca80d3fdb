/*
 * Describes one subject's homework detail: a correction status, a wrong-question count, the
 * homework pictures, wrong items grouped by book, course and question, unfinished reasons,
 * per-knowledge error figures, related knowledge and homework comments. Static nested bean classes
 * give each list element a typed shape, nested as deep as book, course, question and comment
 * module, comment. Unlike the lazily defaulted lists in HouseEditSubmitData, every list getter
 * here returns its field as is, so an absent list is null and callers must check before iterating.
 * HomeworkListBean takes its composition-comment module type from HwFeedbackData rather than from
 * the class of that name at the bottom of this file.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class HwDetailData {

    /**
     * correctionStatus is an int this class does not interpret; wrongQuestionCount is a separate
     * stored value, not derived from wrongItemList or wrongQuestionKnowledgeList, so the two need
     * not agree.
     */
    private int correctionStatus;
    private String subject;
    private int wrongQuestionCount;
    private List<HomeworkListBean> homeworkList;
    private List<WrongItemListBean> wrongItemList;
    /**
     * These are plain strings here, unlike the Unfinsih objects (name, content, active) that
     * HouseEditSubmitData uses under the same field name.
     */
    private List<String> unfinishedList;
    private List<WrongQuestionKnowledgeListBean> wrongQuestionKnowledgeList;
    private List<RelateKnowledgeListBean> relateKnowledgeList;
    private List<HomeworkCommentListBean> homeworkCommentList;

    public int getCorrectionStatus() {
        return correctionStatus;
    }

    public List<HomeworkCommentListBean> getHomeworkCommentList() {
        return homeworkCommentList;
    }

    public List<HomeworkListBean> getHomeworkList() {
        return homeworkList;
    }

    public List<RelateKnowledgeListBean> getRelateKnowledgeList() {
        return relateKnowledgeList;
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

    public int getWrongQuestionCount() {
        return wrongQuestionCount;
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

    public void setRelateKnowledgeList(List<RelateKnowledgeListBean> relateKnowledgeList) {
        this.relateKnowledgeList = relateKnowledgeList;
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

    public void setWrongQuestionCount(int wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    public void setWrongQuestionKnowledgeList(List<WrongQuestionKnowledgeListBean> wrongQuestionKnowledgeList) {
        this.wrongQuestionKnowledgeList = wrongQuestionKnowledgeList;
    }

    public static class HomeworkListBean {
        // 作业图片状态值
        public class HW_STATUS{
            public static final int HW_STATUS_NORMAL =0;
            public static final int HW_STATUS_MOHU =1;
            public static final int HW_STATUS_BUPAI =2;
            public static final int HW_STATUS_DJ =3;
            public static final int HW_STATUS_BUQUAN =4;
            public static final int HW_STATUS_BUPI =10;
            public static final int HW_STATUS_CORRECT =11;
        }
        private String homeworkComment;
        private String homeworkPictureId;
        /**
         * Stored as an int rather than a boolean, and this class attaches no meaning to its
         * values.
         */
        private int isComposition;
        private String homeworkPictureUrl;
        /**
         * Holds one of the HW_STATUS values; since 0 is both the int default and HW_STATUS_NORMAL,
         * an entry that arrives without a status reads as that constant.
         */
        private int status;
        /**
         * The element type is HwFeedbackData's nested CompositionCommentModuleListBean, a
         * different class from this file's
         * HomeworkCommentListBean.CompositionCommentModuleListBean despite the same simple name,
         * so a list of one cannot be assigned to the other, and edits to the local class do not
         * reach this field.
         */
        private List<HwFeedbackData.CorrectListBean.HomeworkCommentListBean.CompositionCommentModuleListBean> compositionCommentModuleList;

        public List<HwFeedbackData.CorrectListBean.HomeworkCommentListBean.CompositionCommentModuleListBean> getCompositionCommentModuleList() {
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

        public void setCompositionCommentModuleList(List<HwFeedbackData.CorrectListBean.HomeworkCommentListBean.CompositionCommentModuleListBean> compositionCommentModuleList) {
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
     * Wrong items are grouped first by book name, then by period and unit in BookCourseListBean,
     * then by individual question positions in QuestionListBean.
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
                 * Positions are strings, so sorting them as text puts "10" before "2"; parse them
                 * to numbers first when order matters.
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

    public static class WrongQuestionKnowledgeListBean {

        private String knowledgeName;
        private int wrongQuestionCount;
        /**
         * Stored as received; nothing here derives it from wrongQuestionCount or limits its range.
         */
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

    /**
     * Pairs a module name with its detail strings; details is null, not empty, when absent.
     */
    public static class RelateKnowledgeListBean {

        private String module;
        private List<String> details;

        public List<String> getDetails() {
            return details;
        }

        public String getModule() {
            return module;
        }

        public void setDetails(List<String> details) {
            this.details = details;
        }

        public void setModule(String module) {
            this.module = module;
        }
    }

    /**
     * Whole-homework comment entries, each with a URL, text, an int isComposition and comments
     * grouped by module.
     */
    public static class HomeworkCommentListBean {
        private String homeworkCommentUrl;
        private String homeworkComment;
        private int isComposition;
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
         * A two-level structure in which each module name holds a list of
         * CompositionCommentListBean entries; homeworkCommentList uses this class, not
         * HomeworkListBean.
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
             * Wraps a single string so that each list entry is an object with a comment field
             * rather than a bare string.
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
}
