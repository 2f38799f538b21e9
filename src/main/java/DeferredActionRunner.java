final class DeferredActionRunner implements Runnable {
    private final GainTableScreen target;

    DeferredActionRunner(GainTableScreen target) {
        super();
        this.target = target;
    }

    /**
     * Lets GainTableScreen.save run wherever a Runnable is accepted, such as a new Thread.
     */
    public final void run() {
        GainTableScreen.save(this.target);
    }
}
