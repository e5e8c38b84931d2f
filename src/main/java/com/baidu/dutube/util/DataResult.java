package com.baidu.dutube.util;

public class DataResult extends DataLoader.DataResult {
}
