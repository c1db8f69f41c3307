package app.overlay;

public final class BannerAdListener extends L0.c {
    public final FloatingClockService service;

    public BannerAdListener(FloatingClockService service) {
        this.service = service;
    }

    @Override
    public final void i() {
        // Sets adLoaded when i() is called; j() does nothing.
        this.service.adLoaded = true;
    }

    @Override
    public final void j() {
    }
}
