// generated-skeleton
package com.us.imp.down.env;

public class AppChangeReceiver {
}
