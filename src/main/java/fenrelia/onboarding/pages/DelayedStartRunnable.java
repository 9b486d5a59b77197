/*
 * Lets a Handler call VideoPage.startPlayback again, one second after an unprepared attempt.
 */
package fenrelia.onboarding.pages;

class DelayedStartRunnable implements Runnable {

    final VideoPage page;

    DelayedStartRunnable(VideoPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        this.page.startPlayback();
    }
}
