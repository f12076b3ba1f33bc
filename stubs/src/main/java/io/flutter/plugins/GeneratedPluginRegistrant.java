// Stand-in for the registrant that the Flutter tool generates from the Dart app's plugin list: it registers
// each plugin of that list that is in this build.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    private static final String[] PLUGINS = {
            "io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin",
            "io.flutter.plugins.pathprovider.PathProviderPlugin",
            "com.tekartik.sqflite.SqflitePlugin",
            "com.nornelia.flutterbugly.FlutterBuglyPlugin",
            "com.veltevia.dartstepcount.DartStepCountPlugin",
            "veltevia.cmflutterplugin.CmFlutterPlugin"};

    public static void registerWith(PluginRegistry registry) {
        for (String plugin : PLUGINS) {
            if (registry.hasPlugin(plugin)) {
                continue;
            }
            try {
                Class.forName(plugin).getMethod("registerWith", PluginRegistry.Registrar.class)
                        .invoke(null, registry.registrarFor(plugin));
            } catch (ClassNotFoundException notInBuild) {
                // that plugin is not in the build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(plugin, e);
            }
        }
    }
}
