/*
 * Groups libraries under their city name: each CityLibData holds one city string and a list of
 * nested LibListBean entries, each an id and a display name.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

/**
 * A city with the libraries in it.
 */
public class CityLibData
{
    private String city;
    /**
     * Null until set, so code that walks the libraries of a city must handle a missing list.
     */
    private List<LibListBean> libList;


    public String getCity()
    {
        return city;
    }

    public List<LibListBean> getLibList()
    {
        return libList;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setLibList(List<LibListBean> libList)
    {
        this.libList = libList;
    }

    /**
     * One library of the city.
     */
    public static class LibListBean
    {
        private String libId;
        private String libName;


        public String getLibId()
        {
            return libId;
        }

        public String getLibName()
        {
            return libName;
        }

        public void setLibId(String libId)
        {
            this.libId = libId;
        }

        public void setLibName(String libName)
        {
            this.libName = libName;
        }
    }
}
