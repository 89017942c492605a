/*
 * Serializable city entry holding its Airports list, first letter and hot flag, plus an isTitle
 * flag that starts false.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;
import java.util.List;

/**
 * 出发地点和到达地点
 */
public class CityAirportJson implements Serializable {
    public String FirstLetter;
    public String City;
    public List<Airports> Airports;
    public boolean IsHot;

    public boolean isTitle = false;
}
