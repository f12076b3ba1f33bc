// generated-skeleton
package com.us.ads;

public class AdLoader2 {
}
