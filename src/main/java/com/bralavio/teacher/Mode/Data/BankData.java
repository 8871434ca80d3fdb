/*
 * Holds one bank entry as icon, id and name strings plus a select flag, and implements
 * Serializable so it can be written with Java serialization.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class BankData implements Serializable
{

    private String bankIcon;
    private String bankId;
    private String bankName;
    /**
     * Plain flag, false by default; each BankData holds its own, with no link between instances.
     */
    private boolean select;


    public String getBankIcon()
    {
        return bankIcon;
    }

    public String getBankId()
    {
        return bankId;
    }

    public String getBankName()
    {
        return bankName;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setBankIcon(String bankIcon)
    {
        this.bankIcon = bankIcon;
    }

    public void setBankId(String bankId)
    {
        this.bankId = bankId;
    }

    public void setBankName(String bankName)
    {
        this.bankName = bankName;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }
}
