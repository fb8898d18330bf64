package com.syrivel.infrastructure.android.activity.splashscreen;

/**
 * One splash screen as SplashscreenActivity receives it (JSON of its "splashcreensData" extra): the
 * ad image id (a purchased promo) and how long it shows, in milliseconds.
 */
public class Splashscreen {

    private int id;
    private int delay;

    public Splashscreen(int id, int delay) {
        this.id = id;
        this.delay = delay;
    }

    public int getId() {
        return id;
    }

    public int getDelay() {
        return delay;
    }
}
