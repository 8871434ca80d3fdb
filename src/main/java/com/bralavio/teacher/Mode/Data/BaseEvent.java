/*
 * Bundles a name or a number chosen at construction with an optional file path, two untyped
 * payload objects and a callback code, all settable afterwards.
 */
package com.bralavio.teacher.Mode.Data;

public class BaseEvent
{

    private String name;
    private int num;
    private String filePath;
    private Object mObject;
    /**
     * Zero unless setCallbackcode is called.
     */
    private int callbackcode = 0;
    private Object data2;

    /**
     * Leaves num at 0 and every other field at its default.
     */
    public BaseEvent(String name)
    {
        this.name = name;
    }

    /**
     * Leaves name null, so getName on a number-built event returns null until setName is called.
     */
    public BaseEvent(int num)
    {
        this.num = num;
    }

    public int getCallbackcode()
    {
        return callbackcode;
    }

    public Object getData2()
    {
        return data2;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public String getName()
    {
        return name;
    }

    public int getNum()
    {
        return num;
    }

    public Object getObject()
    {
        return mObject;
    }

    public void setCallbackcode(int callbackcode)
    {
        this.callbackcode = callbackcode;
    }

    public void setData2(Object data2)
    {
        this.data2 = data2;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public void setObject(Object object)
    {
        mObject = object;
    }

    /**
     * Shows name, num, filePath and mObject only; callbackcode and data2 are left out.
     */
    @Override
    public String toString()
    {
        return "BaseEvent{" +
                "name='" + name + '\'' +
                ", num=" + num +
                ", filePath='" + filePath + '\'' +
                ", mObject=" + mObject +
                '}';
    }
}
