/*
 * Plain fields describing an ad banner: visibility, position, image and jump target.
 */
package com.baidu.dutube.data.model;

public class AdBanner {
    public boolean display;
    public int position;
    public String imageUrl;
    public String jumpUrl;
    public String jumpType;
}
