/*
 * Wraps a success flag and a list of ThirdF entries held one level down in dtos.list.
 */
package com.veldelin.entity;

import java.util.ArrayList;

/**
 * 其它一级二级分类下面的三级分类
 */
public class OtherFSubCategory {

    public boolean success;
    public Dtos dtos;
    
    public class Dtos{
        public ArrayList<ThirdF> list;
    }
}
