/*
 * Two public mutable fields: num starts at 0 and type starts as an empty string.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * 作文批阅的字数，作文加了等级
 */
public class CompNumEvent
{
    public int  num = 0;  //作文点评字数
    public  String type = "";  //作文点评等级
}
