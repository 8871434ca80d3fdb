/*
 * Groups a list of ListenAudioData under one moudleName; both fields start null, and the getter
 * returns the stored list itself without a null guard, so a list never set comes back as null.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class AudioListData
{

    private List<ListenAudioData> moudleList;
    private String moudleName;


    public List<ListenAudioData> getMoudleList()
    {
        return moudleList;
    }

    public String getMoudleName()
    {
        return moudleName;
    }

    public void setMoudleList(List<ListenAudioData> moudleList)
    {
        this.moudleList = moudleList;
    }

    public void setMoudleName(String moudleName)
    {
        this.moudleName = moudleName;
    }
}
