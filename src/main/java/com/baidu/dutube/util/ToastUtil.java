/*
 * Shows short toasts through one shared instance; the resource-id overload resolves the text
 * through the given context and then calls the string overload.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private static ToastUtil instance = new ToastUtil();

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
