/*
 * Serializable record of one airport: its name, numeric Id, city, first letter, hot flag and code.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class Airports implements Serializable {
    public String AirportName;
    public int Id;
    public String City;
    public String FirstLetter;
    public String IsHot;
    public String WordCode;
}
