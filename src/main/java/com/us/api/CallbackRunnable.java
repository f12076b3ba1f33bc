/*
 * Carries one deferred listener call for a RewardVideoAd so it can be posted to the main thread:
 * event picks the listener method and value is its argument. Codes 1 to 4 go to stateListener,
 * codes 11 and 12 to progressListener.
 */
package com.us.api;

class CallbackRunnable implements Runnable {
    final RewardVideoAd outer;
    final int event;
    final int value;

    static final int CALLBACK_STATE_LISTENER = 1;
    static final int CALLBACK_LISTENER_SHOW = 2;
    static final int CALLBACK_LISTENER_COMPLETE = 3;
    static final int CALLBACK_LISTENER_CLOSE = 4;
    static final int CALLBACK_STATE_SERVER = 11;
    static final int CALLBACK_STATE_NET = 12;

    /**
     * Used for events that take no argument, so value stays 0.
     */
    CallbackRunnable(RewardVideoAd adVideo, int type) {
        outer = adVideo;
        event = type;
        value = 0;
    }

    CallbackRunnable(RewardVideoAd adVideo, int type, int num) {
        outer = adVideo;
        event = type;
        value = num;
    }

    /**
     * Listeners are read when run() executes, not at construction, so one set or cleared in
     * between is honoured; a null listener or an unknown code does nothing.
     */
    @Override
    public void run() {
        switch (event) {
            case CALLBACK_STATE_LISTENER:
                if (outer.stateListener != null) {
                    outer.stateListener.onProgress(value);
                }
                break;
            case CALLBACK_LISTENER_SHOW:
                if (outer.stateListener != null) {
                    outer.stateListener.onShow();
                }
                break;
            case CALLBACK_LISTENER_COMPLETE:
                if (outer.stateListener != null) {
                    outer.stateListener.onComplete();
                }
                break;
            case CALLBACK_LISTENER_CLOSE:
                if (outer.stateListener != null) {
                    outer.stateListener.onClose();
                }
                break;
            case CALLBACK_STATE_SERVER:
                if (outer.progressListener != null) {
                    outer.progressListener.onProgress(value);
                }
                break;
            case CALLBACK_STATE_NET:
                if (outer.progressListener != null) {
                    outer.progressListener.onError(value);
                }
                break;
            default:
                break;
        }
    }
}
