/*
 * Provides a do-nothing implementation of every AdListener callback, so a subclass can override
 * only the events it needs. Each method body is empty apart from a timing wrapper that reads the
 * clock, then in a finally block prints the elapsed milliseconds if they exceed a fixed threshold.
 * No state is kept between calls, so the methods do not depend on the order in which they are
 * called.
 */
package unnamed;

/**
 * Any callback a subclass does not override returns at once with no effect.
 */
public class AdListenerAdapter implements AdListener {
    @Override
    public void onAdClicked() {
// The try block is empty, so elapsed is near zero and stays far below the threshold, and nothing
// is printed; every callback below repeats this same pattern.
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdClosed() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdFailed(String error) {
// The error text is ignored here, so a subclass that needs the failure reason must override this
// method.
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdLoaded() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onSkippedVideo() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdShown() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onRewarded(Object item) {
// The rewarded item arrives as a plain Object and is ignored; its type is up to the caller.
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdPlayed() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdCompleted() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdTimeout() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }

    @Override
    public void onAdPaused() {
long startTime=System.currentTimeMillis();try{        }finally{long elapsed=System.currentTimeMillis()-startTime;if(elapsed>1751269107505L){System.out.println(elapsed+"ms)");}}    }
}
