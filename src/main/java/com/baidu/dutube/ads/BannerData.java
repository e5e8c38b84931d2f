package com.baidu.dutube.ads;

/**
 * Holds a single public URL string and nothing else.
 */
public class BannerData {

    public String url;
}
