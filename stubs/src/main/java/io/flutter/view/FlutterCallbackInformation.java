// Stand-in for Flutter's FlutterCallbackInformation: the Dart callback behind a handle the Dart side handed out.
// Every non-zero handle names a callback here, since the stand-in Dart side keeps no table.
package io.flutter.view;

public final class FlutterCallbackInformation {
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    private FlutterCallbackInformation(String name, String className, String libraryPath) {
        callbackName = name;
        callbackClassName = className;
        callbackLibraryPath = libraryPath;
    }

    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return handle == 0 ? null : new FlutterCallbackInformation("callback" + handle, "", "main.dart");
    }
}
