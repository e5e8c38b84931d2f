package com.baidu.dutube.util;

/**
 * The feed hub as MainActivity registers it on the bus; the work is done by DataLoader.
 */
public class EventRouter extends DataLoader {

    public static final EventRouter INSTANCE = new EventRouter();

    public static final EventRouter favoriteManager = INSTANCE;

    public static class FavoriteManager extends com.baidu.dutube.util.FavoriteManager {
    }
}
