package dan.food.urdurecipes;

/** Checks for updates and reschedules itself on the update handler. */
class PeriodicUpdateCheck implements Runnable {
    final AutoUpdateApk updater;

    PeriodicUpdateCheck(AutoUpdateApk updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.checkUpdates(false);
        // If periodicUpdate is this runnable, removing it first leaves exactly one check queued
        // after each run.
        AutoUpdateApk.updateHandler.removeCallbacks(updater.periodicUpdate);
        AutoUpdateApk.updateHandler.postDelayed(this, AutoUpdateApk.updateInterval);
    }
}
