package com.baidu.dutube.fragment;

class RotationAnimatorListener implements com.c.a.a.a_2 {
    final CategoryMenuManager menu;

    RotationAnimatorListener(CategoryMenuManager menu1) {
        menu = menu1;
    }

    @Override
    public void a(com.c.a.a animation) {

    }

    @Override
    public void c(com.c.a.a animation) {
        menu.animating = false;
    }

    @Override
    public void d(com.c.a.a animation) {

    }

    @Override
    public void b(com.c.a.a animation) {
    }
}
