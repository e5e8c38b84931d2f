/*
 * Popup menu whose only handled entry opens SettingActivity. buildMenu inflates the menu and
 * routes every direct child's clicks to onClick. Every click, handled or not, ends with onDismiss.
 */
package com.baidu.dutube.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.dutube.main.SettingActivity;
import com.baidu.dutube.util.DataUtils;
import com.baidu.dutube.widget.BasePopup;
import com.duvideos.amrdiabmusic.R;

public class SettingsPopup extends BasePopup implements View.OnClickListener {

    public SettingsPopup(View anchor) {
        super(anchor);
    }

    @Override
    protected void buildMenu() {
        LayoutInflater inflater = (LayoutInflater)host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.popup_menu, null);
        int len = view.getChildCount();
        for (int i = 0; i < len; i++) {
            view.getChildAt(i).setOnClickListener(this);
        }
        setContentView(view);
    }

    public static void noOp(String[] str) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                Intent intent = new Intent(v.getContext(), SettingActivity.class);
                // The intent is started through DataUtils, so the clicked view's context is used
                // only to build the component.
                DataUtils.startActivity(intent);
                break;
            default:
                break;
        }
        onDismiss();
    }

}
