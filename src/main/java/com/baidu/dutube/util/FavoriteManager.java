package com.baidu.dutube.util;

/**
 * The favorite side of the feed hub (register, add, remove, reset); the work is done by DataLoader.
 */
public class FavoriteManager extends DataLoader {

    public static final DataLoader instance = EventRouter.INSTANCE;
}
