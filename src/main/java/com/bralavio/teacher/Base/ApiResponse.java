package com.bralavio.teacher.Base;

import com.google.gson.JsonObject;

/**
 * Body of every API reply: {"code", "msg", "status", "data"}. status is "success" on success; some
 * endpoints report success as code "999" instead. data is null when the reply carries no object.
 */
public class ApiResponse
{
    private String code;
    private String msg;
    private String status;
    private JsonObject data;


    public String getCode()
    {
        return code;
    }

    public JsonObject getData()
    {
        return data;
    }

    /**
     * Same as getMsg.
     */
    public String getMessage()
    {
        return msg;
    }

    public String getMsg()
    {
        return msg;
    }

    /**
     * Same as getStatus.
     */
    public String getResult()
    {
        return status;
    }

    public String getStatus()
    {
        return status;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setData(JsonObject data)
    {
        this.data = data;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    @Override
    public String toString()
    {
        return "ApiResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
