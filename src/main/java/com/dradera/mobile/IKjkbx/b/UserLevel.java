/*
 * Five user levels, ordered from lowest to highest by their names.
 */
package com.dradera.mobile.IKjkbx.b;

/**
 * 用户等级
 */
public enum UserLevel {
    LEVEL_ONE,
    LEVEL_TWO,
    LEVEL_THREE,
    LEVEL_FOUE,
    LEVEL_FIVE
}
