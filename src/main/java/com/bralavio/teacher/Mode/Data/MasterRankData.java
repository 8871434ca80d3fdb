/*
 * Plain holder for one ranking row with accessors and no checks; index is an int and reads 0 until
 * set, which lies outside the places counted from 1.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * One row of a ranking: place (index from 1), name, class, photo and score.
 */
public class MasterRankData
{
    private int index;
    private String name;
    private String className;
    private String imgUrl;
    /**
     * The score is kept as a string, so it is shown as received and would need parsing before any
     * numeric comparison.
     */
    private String rankNum;


    public String getClassName()
    {
        return className;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public int getIndex()
    {
        return index;
    }

    public String getName()
    {
        return name;
    }

    public String getRankNum()
    {
        return rankNum;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRankNum(String rankNum)
    {
        this.rankNum = rankNum;
    }
}
