// generated-skeleton
package com.us.imp.proxy;

public class ProxyServer {
}
