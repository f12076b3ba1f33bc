/*
 * Static lookup for two ad services. getAdInstance asks the installed provider for its display
 * service, or falls back to EmptyAdService, so callers get null when no provider is set.
 * getDataService returns dataImpl or null.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import com.cmcm.ad.render.AdFactory;
import com.cmcm.ad.service.display.AdDisplayService;
import com.cmcm.ad.callback3.AdLoaderProvider;

public final class AdServiceLocator {

    private static AdLoaderProvider DEFAULT_SERVICE = new EmptyAdService();

    private static AdLoaderProvider serviceImpl;

    private static AdFactory dataImpl;

    private static synchronized AdLoaderProvider resolveService() {
        if (serviceImpl != null) {
            return serviceImpl;
        }
        return DEFAULT_SERVICE;
    }

    public static synchronized AdDisplayService getAdInstance() {
        return resolveService().getLoader();
    }


    public static synchronized AdFactory getDataService() {
        if (dataImpl != null) {
            return dataImpl;
        }
        return null;
    }


    /**
     * Fallback provider whose getLoader always returns null.
     */
    private static class EmptyAdService implements AdLoaderProvider {

        @Override
        public AdDisplayService getLoader() {
            return null;
        }
    }
}
