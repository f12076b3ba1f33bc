// generated-skeleton
package com.us.imp.down.loader;

public class LoaderTask {
}
