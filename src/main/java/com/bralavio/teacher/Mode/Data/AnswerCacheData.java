/*
 * Models a cached answer sheet in three nested levels: one big-question index over a list of
 * QuestionList, each QuestionList holding a question id, a small-question index and a list of
 * QuestionJson, and each QuestionJson holding its own list of JsonList items with size, type,
 * value and selection state. Each of the three list getters turns a null field into a fresh empty
 * list and returns the field itself, so callers can add to it directly. Every class here
 * implements Serializable and holds only strings, ints, booleans and these lists.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerCacheData implements Serializable
{


    /**
     * Non-static inner class, so building one needs an enclosing AnswerCacheData instance; its
     * height and width are separate from the ones in JsonList.
     */
    public class StyleBean implements Serializable
    {
        private int height;
        private int width;

        public int getHeight()
        {
            return height;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public int getWidth()
        {
            return width;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }
    }


    private String bigQuestionIndex;
    /**
     * Starts empty, but setmQuestionList can replace it with null or with a caller's list; reads
     * should go through getmQuestionList.
     */
    private List<QuestionList> mQuestionList = new ArrayList<>();


    /**
     * Static nested, so it can be created without an AnswerCacheData instance.
     */
    public static class QuestionList implements Serializable
    {
        private String questionId;
        private String smallQuestionIndex;
        private List<QuestionJson> mQuestionList = new ArrayList<>();


        public String getQuestionId()
        {
            return questionId;
        }

        public String getSmallQuestionIndex()
        {
            return smallQuestionIndex;
        }

        /**
         * Guards against a null stored through setmQuestionList: after setmQuestionList(null),
         * this call stores and returns a new empty list, and later calls return that same list.
         */
        public List<QuestionJson> getmQuestionList()
        {

            if (mQuestionList == null)
            {
                mQuestionList = new ArrayList<>();
            }

            return mQuestionList;


        }

        public void setQuestionId(String questionId)
        {
            this.questionId = questionId;
        }

        public void setSmallQuestionIndex(String smallQuestionIndex)
        {
            this.smallQuestionIndex = smallQuestionIndex;
        }

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to it are
         * seen here.
         */
        public void setmQuestionList(List<QuestionJson> mQuestionList)
        {
            this.mQuestionList = mQuestionList;
        }
    }


    public static class QuestionJson implements Serializable
    {
        private int index;
        private boolean select;
        /**
         * Named selectedType here but selectType in JsonList; keep the two names apart when
         * mapping between levels.
         */
        private int selectedType;
        private String type;
        private String value;
        private List<JsonList> mJsonList = new ArrayList<>();


        public int getIndex()
        {
            return index;
        }

        public int getSelectedType()
        {
            return selectedType;
        }

        public String getType()
        {
            return type;
        }

        public String getValue()
        {
            return value;
        }

        /**
         * Same null guard as the other list getters: a null field is replaced by an empty list
         * before it is returned.
         */
        public List<JsonList> getmJsonList()
        {

            if (mJsonList == null)
            {
                mJsonList = new ArrayList<>();
            }

            return mJsonList;


        }

        public boolean isSelect()
        {
            return select;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }

        public void setSelect(boolean select)
        {
            this.select = select;
        }

        public void setSelectedType(int selectedType)
        {
            this.selectedType = selectedType;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public void setmJsonList(List<JsonList> mJsonList)
        {
            this.mJsonList = mJsonList;
        }


    }


    public static class JsonList implements Serializable
    {


        private int height;
        private boolean select;
        private int selectType;
        private String type;
        private String value;
        private int width;


        public int getHeight()
        {
            return height;
        }

        public int getSelectType()
        {
            return selectType;
        }

        public String getType()
        {
            return type;
        }

        public String getValue()
        {
            return value;
        }

        public int getWidth()
        {
            return width;
        }

        public boolean isSelect()
        {
            return select;
        }

        public void setHeight(int height)
        {
            this.height = height;
        }

        public void setSelect(boolean select)
        {
            this.select = select;
        }

        public void setSelectType(int selectType)
        {
            this.selectType = selectType;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public void setWidth(int width)
        {
            this.width = width;
        }
    }


    /**
     * Non-static inner class holding only a name; it needs an enclosing AnswerCacheData to be
     * constructed.
     */
    public class Answers implements Serializable
    {
        private String name;

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }


    public String getBigQuestionIndex()
    {
        return bigQuestionIndex;
    }

    /**
     * Returns the live field, so adding to the result changes this object; a null field is first
     * replaced with an empty list.
     */
    public List<QuestionList> getmQuestionList()
    {
        if (mQuestionList == null)
        {
            mQuestionList = new ArrayList<>();
        }

        return mQuestionList;
    }

    public void setBigQuestionIndex(String bigQuestionIndex)
    {
        this.bigQuestionIndex = bigQuestionIndex;
    }

    public void setmQuestionList(List<QuestionList> mQuestionList)
    {
        this.mQuestionList = mQuestionList;
    }

}
