package com.bralavio.teacher.Mode.Data;

/**
 * Element type of SSApplication.recommendList; nothing reads its fields yet.
 */
public class RecommendData
{
}
