package com.nornelia.stepformoney.view.flutter;

import io.flutter.plugin.common.PluginRegistry;

public class AdViewRegistrar {
    public AdViewRegistrar() {
    }

    public static void registerWith(PluginRegistry registry) {
        final String key = AdViewRegistrar.class.getCanonicalName();
        // The class name is the key, so repeated calls register the
        // "com.nornelia.stepformoney/adview" factory only once.
        if (!registry.hasPlugin(key)) {
            final PluginRegistry.Registrar registrar = registry.registrarFor(key);
            registrar.platformViewRegistry().registerViewFactory(
                    "com.nornelia.stepformoney/adview", new AdPlatformViewFactory(registrar.messenger()));
        }
    }
}
