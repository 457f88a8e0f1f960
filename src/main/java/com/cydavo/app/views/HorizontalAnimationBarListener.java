package com.cydavo.app.views;

class HorizontalAnimationBarListener implements com.c.a.a_2.a_3 {

    final HorizontalAnimationBar bar;

    HorizontalAnimationBarListener(HorizontalAnimationBar horizontalAnimationBar) {
        bar = horizontalAnimationBar;
    }

    @Override
    public void a(com.c.a.a_2 animation) {

    }

    @Override
    public void b(com.c.a.a_2 animation) {

    }

    @Override
    public void c(com.c.a.a_2 animation) {
        // Only the third callback clears the flag, so the bar counts as running until that one
        // fires; the other two leave it set.
        bar.running = false;
    }

}
