/*
 * Plain holder of four public strings, ranked primary through quaternary.
 */
package com.baidu.dutube.adapter;

public class MetaInfo {

    public String primary;

    public String secondary;

    public String tertiary;

    public String quaternary;
}
