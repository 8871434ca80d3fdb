/*
 * Models an answer sheet in the same levels as AnswerCacheData (big question, QuestionList,
 * QuestionJson, JsonList), but each level also keeps raw Gson JsonArray or JsonElement fields
 * beside its typed lists. The raw fields and the typed lists are separate: setting questionList
 * does not fill mQuestionList, and setting list does not fill mJsonList, so the typed lists stay
 * empty until something adds to them. Each List getter replaces a null field with an empty list
 * and returns the field itself.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerData implements Serializable
{

    private String bigQuestionIndex;
    /**
     * Raw JSON array kept as given; getQuestionList returns it with no null guard, unlike
     * getmQuestionList.
     */
    private JsonArray questionList;
    private List<QuestionList> mQuestionList = new ArrayList<>();

    public String getBigQuestionIndex()
    {
        return bigQuestionIndex;
    }

    public JsonArray getQuestionList()
    {
        return questionList;
    }

    /**
     * Returns the live list; after setmQuestionList(null), the first call stores a new empty list
     * and every later call returns that same list until it is set again.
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

    public void setQuestionList(JsonArray questionList)
    {
        this.questionList = questionList;
    }

    public void setmQuestionList(List<QuestionList> mQuestionList)
    {
        this.mQuestionList = mQuestionList;
    }


    /**
     * Non-static inner class, like every nested class in this file, so creating one needs an
     * AnswerData instance, as in answerData.new QuestionList().
     */
    public class QuestionList implements Serializable
    {
        private String questionId;
        private String smallQuestionIndex;
        /**
         * answers and answerJsonV1 are two independent raw arrays; neither getter guards against
         * null.
         */
        private JsonArray answers;
        private JsonArray answerJsonV1;
        private List<QuestionJson> mQuestionList = new ArrayList<>();


        public JsonArray getAnswerJsonV1()
        {
            return answerJsonV1;
        }

        public JsonArray getAnswers()
        {
            return answers;
        }

        public String getQuestionId()
        {
            return questionId;
        }

        public String getSmallQuestionIndex()
        {
            return smallQuestionIndex;
        }

        /**
         * Same lazy empty-list guard as the outer getter, so callers can add entries without a
         * null check.
         */
        public List<QuestionJson> getmQuestionList()
        {

            if (mQuestionList == null)
            {
                mQuestionList = new ArrayList<>();
            }

            return mQuestionList;


        }

        public void setAnswerJsonV1(JsonArray answerJsonV1)
        {
            this.answerJsonV1 = answerJsonV1;
        }

        public void setAnswers(JsonArray answers)
        {
            this.answers = answers;
        }

        public void setQuestionId(String questionId)
        {
            this.questionId = questionId;
        }

        public void setSmallQuestionIndex(String smallQuestionIndex)
        {
            this.smallQuestionIndex = smallQuestionIndex;
        }

        public void setmQuestionList(List<QuestionJson> mQuestionList)
        {
            this.mQuestionList = mQuestionList;
        }

    }


    public class QuestionJson implements Serializable
    {
        private int index;
        /**
         * Raw JSON array beside mJsonList; the two are set separately, and one does not update the
         * other.
         */
        private JsonArray list;
        private boolean select;
        /**
         * Called selectedType here but selectType in JsonList.
         */
        private int selectedType;
        private String type;
        private String value;

        private List<JsonList> mJsonList = new ArrayList<>();


        public int getIndex()
        {
            return index;
        }

        public JsonArray getList()
        {
            return list;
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

        public void setList(JsonArray list)
        {
            this.list = list;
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

        /**
         * Stores the given list itself, not a copy, so a caller still holding it can change this
         * object's contents.
         */
        public void setmJsonList(List<JsonList> mJsonList)
        {
            this.mJsonList = mJsonList;
        }
    }


    public class JsonList implements Serializable
    {


        private int height;
        private boolean select;
        private int selectType;
        private String type;
        private String value;
        private int width;
        /**
         * Style is kept as a raw JsonElement, so it may be an object, array, primitive or JSON
         * null; width and height are separate int fields.
         */
        private JsonElement style;


        public int getHeight()
        {
            return height;
        }

        public int getSelectType()
        {
            return selectType;
        }

        public JsonElement getStyle()
        {
            return style;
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

        public void setStyle(JsonElement style)
        {
            this.style = style;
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
     * Holds only a name; as an inner class it needs an enclosing AnswerData to be constructed.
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

}
