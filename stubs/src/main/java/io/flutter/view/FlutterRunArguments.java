// Stand-in for Flutter's FlutterRunArguments.
package io.flutter.view;

public class FlutterRunArguments {
    public String bundlePath;
    public String entrypoint;
    public String libraryPath;
}
