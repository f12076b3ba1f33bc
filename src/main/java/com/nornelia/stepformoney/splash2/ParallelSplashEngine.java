/*
 * Runs the "cm" source for one splash request and, unless a brand ad already loaded, a fallback
 * source alongside it. Both sources' callbacks are forwarded to one listener. Each fetch gets a
 * request rebuilt from params.toBuilder() with placement "fetch_show" and a forwarding AdListener,
 * and the cm forwarder also stamps a successful load through BrandAdUtils. The shared
 * brandAdChecked flag makes failures count in pairs. When two fetches run, only the second failure
 * reaches the caller; when only cm runs, its first failure does.
 */
package com.nornelia.stepformoney.splash2;

import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewConfig;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.cmcm.stimulate.util.BrandAdUtils;

public class ParallelSplashEngine implements SplashEngine {
    private static final String TAG = "ParallelSplashEngine";
    /**
     * Shared by every forwarder; a later handleRequest replaces it, so callbacks still arriving
     * from earlier fetches go to the new listener.
     */
    private AdListener currentListener;
    /**
     * False while one failure may still go unreported, true once the next failure should reach the
     * listener.
     */
    private boolean brandAdChecked;

    @Override
    public void handleRequest(AdViewParams params) {
        // A null params does nothing and sends no callback.
        if (params != null) {
            currentListener = params.getLoader();
            // Reset before either fetch starts, so a failure delivered during the first fetch call
            // is judged against this request.
            brandAdChecked = false;
            runCmcmFetch(params);
            // When isReqSucBrandAdToday returns true, only cm runs and brandAdChecked starts true,
            // so cm's first failure is reported at once.
            if (!BrandAdUtils.isReqSucBrandAdToday(params.getActivity(), "YOUR_CM_SPLASH_POS_ID")) {
                runFallbackFetch(params);
            } else {
                brandAdChecked = true;
            }
        }
    }

    private void runFallbackFetch(final AdViewParams params) {
        AdViewConfig.Builder builder = params.toBuilder();
        // SplashRouter picks the source by the params' title, since the placement here is
        // "fetch_show" and not "parallel_fetch_show".
        new SplashRouter().handleRequest(builder
                .placement("fetch_show")
                .loader(new AdListener() {

                            @Override
                            public void onRequest(String tag) {
                                if (currentListener != null) {
                                    currentListener.onRequest(tag);
                                }
                            }

                            @Override
                            public void onLoaded(String tag) {
                                if (currentListener != null) {
                                    currentListener.onLoaded(tag);
                                }
                            }

                            @Override
                            public void onFailed(String tag, int status, String desc) {
                                // Failures go through onFetchFailed instead of straight to the
                                // listener.
                                onFetchFailed(tag, status, desc);
                            }

                            @Override
                            public void onShown(String tag) {
                                if (currentListener != null) {
                                    currentListener.onShown(tag);
                                }
                            }

                            @Override
                            public void onExposed(String tag) {
                                if (currentListener != null) {
                                    currentListener.onExposed(tag);
                                }
                            }

                            @Override
                            public void onDismissed(String tag, int flag) {
                                if (currentListener != null) {
                                    currentListener.onDismissed(tag, flag);
                                }
                            }

                            @Override
                            public void onCountdown(String tag, long l) {
                                if (currentListener != null) {
                                    currentListener.onCountdown(tag, l);
                                }
                            }

                            @Override
                            public void onClicked(String tag) {
                                if (currentListener != null) {
                                    currentListener.onClicked(tag);
                                }
                            }
                        }
                ).build());
    }

    private void runCmcmFetch(final AdViewParams params) {
        AdViewConfig.Builder builder = params.toBuilder();
        new CmcmSplashAd().handleRequest(builder
                .placement("fetch_show")
                .loader(new AdListener() {

                            @Override
                            public void onRequest(String tag) {
                                if (currentListener != null) {
                                    currentListener.onRequest(tag);
                                }
                            }

                            @Override
                            public void onLoaded(String tag) {
                                // A successful cm load stamps the current time under the same
                                // position id that handleRequest checks, before forwarding
                                // onLoaded.
                                BrandAdUtils.updateReqSucBrandAdTime(params.getActivity(),
                                        "YOUR_CM_SPLASH_POS_ID", System.currentTimeMillis());
                                if (currentListener != null) {
                                    currentListener.onLoaded(tag);
                                }
                            }

                            @Override
                            public void onFailed(String tag, int status, String desc) {
                                onFetchFailed(tag, status, desc);
                            }

                            // onExposed is not overridden in this forwarder, so an exposure from
                            // this source would stop at the base no-op.
                            @Override
                            public void onShown(String tag) {
                                if (currentListener != null) {
                                    currentListener.onShown(tag);
                                }
                            }

                            @Override
                            public void onDismissed(String tag, int flag) {
                                if (currentListener != null) {
                                    currentListener.onDismissed(tag, flag);
                                }
                            }

                            @Override
                            public void onCountdown(String tag, long l) {
                                if (currentListener != null) {
                                    currentListener.onCountdown(tag, l);
                                }
                            }

                            @Override
                            public void onClicked(String tag) {
                                if (currentListener != null) {
                                    currentListener.onClicked(tag);
                                }
                            }
                        }
                ).build());
    }

    /**
     * With two fetches, if cm fails first the flag goes from false to true and nothing is sent;
     * when the fallback then fails, the flag is true and that failure reaches the listener with
     * the fallback's tag, status and desc.
     */
    private void onFetchFailed(String tag, int status, String desc) {
        if (brandAdChecked && currentListener != null) {
            currentListener.onFailed(tag, status, desc);
        } else {
            brandAdChecked = true;
        }
    }
}
