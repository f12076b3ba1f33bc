// generated-skeleton
package com.us.ads;

public class AdCore {
}
