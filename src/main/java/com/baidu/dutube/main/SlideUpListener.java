package com.baidu.dutube.main;

class SlideUpListener extends SlideDownListener {

    SlideUpListener(MainActivity owner) {
        super(owner);
    }
}
