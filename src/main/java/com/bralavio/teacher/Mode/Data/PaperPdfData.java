package com.bralavio.teacher.Mode.Data;

/**
 * A paper as a PDF file: its name and its address.
 */
public class PaperPdfData
{
    private String fileName;
    private String filePath;


    public String getFileName()
    {
        return fileName;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
}
